/*
 * Checks that DocumentTextHost applies RdTextChange events from the frontend to the document
 * without sending them back, and sends backend edits out as changes of the matching kind. It also
 * checks that the document follows the entity's lifecycle. Each RdTextChange carries kind, offset,
 * old text, new text and the resulting document length, as the traced values below show.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.fileEditor.FileEditorManager
import com.jetbrains.ide.model.EditableEntity
import com.jetbrains.rd.rdtext.intrinsics.RdTextChange
import com.jetbrains.rd.rdtext.intrinsics.RdTextChangeKind.Insert
import com.jetbrains.rd.rdtext.intrinsics.RdTextChangeKind.Remove
import com.jetbrains.rd.rdtext.intrinsics.RdTextChangeKind.Replace
import com.jetbrains.rd.rdtext.intrinsics.RdTextChangeKind.Reset
import com.jetbrains.rdserver.EditorsFixture
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DocumentTextHostTest {
  @Test
  fun `frontend and backend edits of a document reach the other side once`() = EditorsFixture("a.txt" to "hello\nworld\n").use { f ->
    val entity = f.addDocument("a.txt")
    val document = f.document("a.txt")
    val sent = mutableListOf<RdTextChange>()
    entity.text.frontend.advise(f.lifetime) { sent += it }

    // ">" at 0 makes ">hello\nworld\n", length 13; removing the newline at 6 leaves
    // ">helloworld\n", 12; replacing hello at 1 gives ">HELLOworld\n".
    entity.text.frontend.fire(RdTextChange(Insert, 0, "", ">", 13))
    entity.text.frontend.fire(RdTextChange(Remove, 6, "\n", "", 12))
    entity.text.frontend.fire(RdTextChange(Replace, 1, "hello", "HELLO", 12))
    assertEquals(">HELLOworld\n", document.text)
    // A length or old-text mismatch is logged, and the change applied all the same.
    entity.text.frontend.fire(RdTextChange(Replace, 0, "?", "<", 99))
    assertEquals("<HELLOworld\n", document.text)
    // Reset replaces the whole text, giving length 8.
    entity.text.frontend.fire(RdTextChange(Reset, 0, "", "new text", 8))
    assertEquals("new text", document.text)
    // None of the frontend's own changes were echoed back.
    assertTrue(sent.isEmpty())

    WriteCommandAction.runWriteCommandAction(f.project) { document.insertString(3, "er") }
    // "er" at 3 turns "new text" into "newer text", length 10.
    assertEquals(listOf(RdTextChange(Insert, 3, "", "er", 10)), sent)
    assertEquals("newer text", entity.compareAllTextTask.sync(Unit))

    f.addTextControl("a.txt")
    assertEquals(1, FileEditorManager.getInstance(f.project).getAllEditors(f.file("a.txt")).size)
    f.solution.editors.documents.remove(f.entityId("a.txt"))
    // Removing the entity closes the editor that was opened for its text control.
    assertEquals(0, FileEditorManager.getInstance(f.project).getAllEditors(f.file("a.txt")).size)
    val (id, _) = f.addTextControl("a.txt")
    // Adding a control again creates a new entity, so its text is advised afresh.
    val resent = mutableListOf<RdTextChange>().also { l -> f.solution.editors.documents[f.entityId("a.txt")]!!.text.frontend.advise(f.lifetime) { l += it } }
    WriteCommandAction.runWriteCommandAction(f.project) { document.insertString(0, "!") }
    // "!" at 0 makes the 10-character text 11 long.
    assertEquals(listOf(RdTextChange(Insert, 0, "", "!", 11)), resent)
    assertFalse(f.host.findEditor(id)!!.selectionModel.hasSelection()) // text inserted at the caret is not selected
  }

  @Test
  fun `each backend edit goes out as its kind, an insertion into an empty document as Insert`() = EditorsFixture().use { f ->
    val document = DocumentImpl("")
    val entity = EditableEntity(null)
    // The host is attached to a standalone document and a bare entity, so only this document's
    // events decide what is sent.
    DocumentTextHost(f.project, document, entity, f.lifetime)
    val sent = mutableListOf<RdTextChange>()
    entity.text.frontend.advise(f.lifetime) { sent += it }

    document.insertString(0, "abc")
    document.replaceString(1, 2, "B")
    document.replaceString(0, 3, "xyz")
    document.deleteString(0, 1)
    document.deleteString(0, 2)
    // Traced from "": "abc" into an empty document is Insert, replacing "b" at 1 is Replace,
    // replacing all of "aBc" is Reset, and both deletions are Remove, the last leaving length 0.
    assertEquals(listOf(RdTextChange(Insert, 0, "", "abc", 3), RdTextChange(Replace, 1, "b", "B", 3),
                        RdTextChange(Reset, 0, "aBc", "xyz", 3), RdTextChange(Remove, 0, "x", "", 2),
                        RdTextChange(Remove, 0, "yz", "", 0)), sent)
  }
}
