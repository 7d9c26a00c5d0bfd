/*
 * Mirrors the structure view of the selected editor's file into the solution's code-structure tree
 * model and routes navigation requests back to the matching tree element. A selection change while
 * the tool window is visible, the window becoming visible, or a PSI change while a structure is
 * held each trigger a resend. Each send flattens the tree into a list keyed by file path and
 * records every node's id in idToElementMap, which navigateTo reads. lastStructureViewData holds
 * the current view so it can be disposed before the next build and resent on PSI edits.
 */
package com.jetbrains.rdserver

import com.intellij.ide.structureView.StructureViewBuilder
import com.intellij.ide.structureView.StructureViewModel
import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.structureView.newStructureView.StructureViewComponent
import com.intellij.ide.util.treeView.smartTree.TreeElement
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiElement
import com.jetbrains.ide.model.CodeStructureTreeNode
import com.jetbrains.ide.model.CodeStructureTreeNodesList
import com.jetbrains.ide.model.EditableEntityPathId
import com.jetbrains.ide.model.Solution
import com.jetbrains.ide.model.codeStructureTreeModel
import com.jetbrains.rd.util.reactive.hasTrueValue
import com.jetbrains.rd.util.reactive.whenTrue
import gnu.trove.TIntObjectHashMap
import java.util.concurrent.atomic.AtomicInteger

class FileStructureHost(private val project: Project, private val solution: Solution) {
  /**
   * Never reset, so ids grow across rebuilds. A navigateTo id from an older tree finds no entry
   * once the map is cleared, and nothing happens.
   */
  private val idCounter = AtomicInteger()
  private val idToElementMap = TIntObjectHashMap<TreeElement>()
  private var lastSelectedFile: VirtualFile? = null
  private var lastSelectedEditor: FileEditor? = null

  internal var lastStructureViewData: LastStructureViewData? = null

  init {
    project.messageBus.connect()
      .subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, object : FileEditorManagerListener {
        override fun selectionChanged(event: FileEditorManagerEvent) {
          // Recorded even when the window is hidden or the file is null, so showing the window
          // later rebuilds for the current selection.
          lastSelectedFile = event.newFile
          lastSelectedEditor = event.newEditor
          val newFile = event.newFile ?: return
          val newEditor = event.newEditor ?: return
          if (solution.codeStructureTreeModel.toolWindowVisible.hasTrueValue) {
            updateFileStructure(newFile, newEditor)
          }
        }
      })

    solution.codeStructureTreeModel.navigateTo.advise(project.toLifetime()) { navigateTo ->
      val navigatable = idToElementMap[navigateTo.node] as? Navigatable
      navigatable?.navigate(navigateTo.requestFocus)
    }

    solution.codeStructureTreeModel.toolWindowVisible.whenTrue(project.toLifetime()) {
      val file = lastSelectedFile ?: return@whenTrue
      val editor = lastSelectedEditor ?: return@whenTrue
      updateFileStructure(file, editor)
    }

    // Resend the last structure whenever the PSI changes
    StructureViewComponent.registerPsiListener(project, project, Runnable {
      ApplicationManager.getApplication().invokeLater {
        lastStructureViewData?.let {
          // Cleared because the resend gives every node a fresh id.
          idToElementMap.clear()
          sendFileStructureToFrontend(it.model, it.path)
        }
      }
    })
  }

  private fun updateFileStructure(file: VirtualFile, editor: FileEditor) {
    idToElementMap.clear()
    lastStructureViewData?.let { Disposer.dispose(it.view) }

    val structureViewBuilder = StructureViewBuilder.PROVIDER.getStructureViewBuilder(file.fileType, file, project)
    // No structure view for this file type. The frontend gets an empty list, and clearing
    // lastStructureViewData stops PSI changes from resending.
    if (structureViewBuilder == null) {
      solution
        .codeStructureTreeModel
        .treeNodes
        .set(CodeStructureTreeNodesList(EditableEntityPathId(file.path), emptyList()))
      lastStructureViewData = null
    } else {
      val structureView = structureViewBuilder.createStructureView(editor, project)
      val model = structureView.treeModel
      lastStructureViewData = LastStructureViewData(
        model = model,
        path = file.path,
        view = structureView,
      )
      sendFileStructureToFrontend(model, file.path)
    }
  }

  internal fun sendFileStructureToFrontend(model: StructureViewModel, path: String) {
    val nodeList = ArrayList<CodeStructureTreeNode?>()
    convertStructureTree(model.root, nodeList)

    val finalNodeList = nodeList.filterNotNull()
    // A leftover null means a reserved slot was never filled.
    if (finalNodeList.size != nodeList.size) {
      // This shouldn't happen; send an empty list instead of an incomplete tree
      LOG.error("Error in tree construction: node list size differs")
      solution
        .codeStructureTreeModel
        .treeNodes
        .set(CodeStructureTreeNodesList(EditableEntityPathId(path), emptyList()))
      return
    }

    LOG.info("Sending file structure to frontend")
    solution
      .codeStructureTreeModel
      .treeNodes
      .set(CodeStructureTreeNodesList(EditableEntityPathId(path), finalNodeList))
  }

  private fun convertStructureTree(node: TreeElement, nodeList: MutableList<CodeStructureTreeNode?>): Int {
    // A pre-order tree traversal
    val index = nodeList.size
    nodeList.add(null)

    val childIndexList = ArrayList<Int>()
    for (child in node.children) {
      childIndexList.add(convertStructureTree(child, nodeList))
    }

    val psiElement = (node as? StructureViewTreeElement)?.value as? PsiElement
    // Taken after the children are converted, so ids run in post-order (C, A, B, root) while slots
    // run in pre-order.
    val id = idCounter.incrementAndGet()
    val codeStructureTreeNode =
      CodeStructureTreeNode(
        id = id,
        childrenIds = childIndexList,
        isNavigatable = psiElement != null,
        navigationTargetStartOffset = psiElement?.textRange?.startOffset ?: 0,
        selectionRangeStartOffset = psiElement?.textRange?.startOffset ?: 0,
        presentationLabel = node.presentation.presentableText ?: "",
        icon = node.presentation.getIcon(false)?.toProtocolModel()
      )

    nodeList[index] = codeStructureTreeNode
    // Every node is registered, but navigateTo acts only on those that implement Navigatable.
    idToElementMap.put(codeStructureTreeNode.id, node)

    return index
  }

  companion object {
    val LOG: Logger = Logger.getInstance(FileStructureHost::class.java)
  }
}
