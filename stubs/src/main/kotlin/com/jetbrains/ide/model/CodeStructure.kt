// Stand-in for the frontend's protocol model: the structure tool window of a solution.
package com.jetbrains.ide.model

import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

class CodeStructureTreeModel : RdBindableBase() {
  /** Set by the frontend. */
  val toolWindowVisible = Property(false)
  val treeNodes = RdOptionalProperty<CodeStructureTreeNodesList>()
  /** Fired by the frontend with a node's id. */
  val navigateTo = Signal<CodeStructureNavigateTo>()
}

val Solution.codeStructureTreeModel: CodeStructureTreeModel get() = extension(CodeStructureTreeModel::class.java) { CodeStructureTreeModel() }

/** The nodes of a file's tree, each before its children; [CodeStructureTreeNode.childrenIds] are positions in [nodes]. */
data class CodeStructureTreeNodesList(val path: EditableEntityPathId, val nodes: List<CodeStructureTreeNode>)

data class CodeStructureTreeNode(
  val id: Int,
  val childrenIds: List<Int>,
  val isNavigatable: Boolean,
  val navigationTargetStartOffset: Int,
  val selectionRangeStartOffset: Int,
  val presentationLabel: String,
  val icon: IconModel?
)

data class CodeStructureNavigateTo(val node: Int, val requestFocus: Boolean)
