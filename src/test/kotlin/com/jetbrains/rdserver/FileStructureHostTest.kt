/*
 * Checks the code-structure host. While the tool window is visible, it sends the selected file's
 * tree as a flat node list. It resends the list when the document changes or another file is
 * selected, and it moves the caret when the frontend picks a node.
 */
package com.jetbrains.rdserver

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.ide.model.CodeStructureNavigateTo
import com.jetbrains.ide.model.CodeStructureTreeNode
import com.jetbrains.ide.model.codeStructureTreeModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import javax.swing.SwingUtilities

class FileStructureHostTest {
  /**
   * Renders a node as its label, @, its start offset and its child ids, for example a.groovy@0[1,
   * 2].
   */
  private fun CodeStructureTreeNode.short() = "$presentationLabel@$navigationTargetStartOffset$childrenIds"

  @Test
  fun `the selected file's structure is sent while the tool window is visible, resent on changes, and a picked node is navigated to`() =
    EditorsFixture("a.groovy" to "def one() {}\ndef two() {}\n", "b.txt" to "plain\n", started = true).use { f ->
      val model = f.solution.codeStructureTreeModel

      val (id, _) = f.addTextControl("a.groovy")
      assertNull(model.treeNodes.valueOrNull)
      model.toolWindowVisible.set(true)
      val sent = model.treeNodes.valueOrNull!!
      assertEquals(f.file("a.groovy").path, sent.path.filePath)
      // two starts at 13, the length of def one() {} plus its newline; the root is listed first
      // but carries the last id.
      assertEquals(listOf("a.groovy@0[1, 2]", "one@0[]", "two@13[]"), sent.nodes.map { it.short() })
      assertEquals(listOf(3, 1, 2), sent.nodes.map { it.id })

      model.navigateTo.fire(CodeStructureNavigateTo(2, true))
      // Picking node 2 puts the caret at its start offset.
      assertEquals(13, f.host.findEditor(id)!!.caretModel.offset)

      // Inserting 14 characters at 0 shifts one to 14 and two to 27, and renumbers the nodes so
      // that zero takes id 1.
      ApplicationManager.getApplication().runWriteAction { f.document("a.groovy").insertString(0, "def zero() {}\n") }
      // Lets pending event-thread work finish so the resent tree is in place.
      SwingUtilities.invokeAndWait {}
      assertEquals(listOf("a.groovy@0[1, 2, 3]", "zero@0[]", "one@14[]", "two@27[]"), model.treeNodes.valueOrNull!!.nodes.map { it.short() })
      val caret = f.host.findEditor(id)!!.caretModel.offset
      model.navigateTo.fire(CodeStructureNavigateTo(1, true)) // an id of the tree sent before the change
      // The caret stays where it was, even though the new tree also has an id 1.
      assertEquals(caret, f.host.findEditor(id)!!.caretModel.offset)

      f.addTextControl("b.txt")
      // A plain text file has no structure, so an empty node list is sent for it.
      assertEquals(f.file("b.txt").path to emptyList<CodeStructureTreeNode>(), model.treeNodes.valueOrNull!!.let { it.path.filePath to it.nodes })
    }
}
