/*
 * Checks how the editors host links frontend text controls and backend editors. Adding a control
 * opens an editor on the shared document. An editor opened on the backend gets an entity and a
 * Backend-origin control with index 0. Focus moves both ways through focusedTextControlSession. It
 * also covers checkInternalState, which throws IllegalStateException on a selection that differs
 * from the editor's or on an unknown control, and the backend dump. Finally, removing a.txt's only
 * control disposes its editor and removes its entity.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.jetbrains.ide.model.OriginKind
import com.jetbrains.ide.model.RdTextPosition
import com.jetbrains.ide.model.SelectionRange
import com.jetbrains.ide.model.TextControlId
import com.jetbrains.ide.model.TextControlState
import com.jetbrains.ide.model.TextControlStateCheck
import com.jetbrains.rdserver.EditorsFixture
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class EditorsHostTest {
  @Test
  fun `text controls open and close editors, backend editors are reported and focus goes both ways`() =
    EditorsFixture("a.txt" to "alpha\n", "b.txt" to "beta\n").use { f ->
      val editors = f.solution.editors
      val fileEditors = FileEditorManager.getInstance(f.project)
      assertTrue(editors.isReady.value)

      val (idA, _) = f.addTextControl("a.txt")
      val editorA = f.host.findEditor(idA)!!
      assertSame(editorA.document, f.document("a.txt"))
      assertEquals(idA, editors.focusedTextControlSession.value)

      val editorB = fileEditors.openTextEditor(OpenFileDescriptor(f.project, f.file("b.txt")), true)!!
      val idB = TextControlId(f.entityId("b.txt"), 0)
      val entityB = editors.documents[f.entityId("b.txt")]!!
      assertEquals("beta\n", entityB.text.currentText)
      assertEquals(OriginKind.Backend, entityB.textControls[idB]!!.origin)
      assertSame(editorB, f.host.findEditor(idB))
      // Opening an editor on the backend also moves focus to its control.
      assertEquals(idB, editors.focusedTextControlSession.value)

      editors.focusedTextControlSession.set(idA)
      // Focus set from the frontend selects the matching file in the file editor manager.
      assertEquals(f.file("a.txt"), fileEditors.selectedFiles.single())
      assertEquals(idA, editors.focusedTextControlSession.value)

      // A collapsed selection at 0 matches the editor's state; the range 0..2 does not, because
      // editorA has no selection.
      editors.checkInternalState.fire(TextControlStateCheck(idA, TextControlState(SelectionRange(RdTextPosition(0), RdTextPosition(0)))))
      assertThrows<IllegalStateException> {
        editors.checkInternalState.fire(TextControlStateCheck(idA, TextControlState(SelectionRange(RdTextPosition(0), RdTextPosition(2)))))
      }
      assertThrows<IllegalStateException> {
        // Index 7 names no control of a.txt.
        editors.checkInternalState.fire(TextControlStateCheck(TextControlId(idA.documentId, 7), TextControlState(SelectionRange(RdTextPosition(0), RdTextPosition(0)))))
      }
      val dump = editors.dumpBackendTextControls.sync(Unit)
      assertTrue("Virtual file: a.txt" in dump && "Virtual file: b.txt" in dump, dump)

      editors.documents[f.entityId("a.txt")]!!.textControls.remove(idA)
      assertTrue(editorA.isDisposed)
      assertNull(f.host.findEditor(idA))
      assertFalse(editors.documents.containsKey(f.entityId("a.txt")))
      // Focus falls back to b.txt's control once a.txt's control is gone.
      assertEquals(idB, editors.focusedTextControlSession.value)
    }
}
