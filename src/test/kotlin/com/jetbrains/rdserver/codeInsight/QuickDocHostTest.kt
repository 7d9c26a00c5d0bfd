/*
 * Checks that the quick-doc action, run with a data context of project and editor, sends
 * documentation for the word under the caret through that editor's text control model.
 */
package com.jetbrains.rdserver.codeInsight

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.jetbrains.rdserver.EditorsFixture
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class QuickDocHostTest {
  @Test
  fun `the quick-doc action sends the documentation of the word at the caret to the editor's text control`() =
    EditorsFixture("a.txt" to "alpha beta\n").use { f ->
      val (id, control) = f.addTextControl("a.txt")
      val editor = f.host.findEditor(id)!!
      // Offset 8 falls inside beta, which spans 6 to 10.
      editor.caretModel.moveToOffset(8)
      val docs = mutableListOf<String?>()
      control.quickDoc.advise(f.lifetime) { docs += it.items.single().documentation }
      val context = DataContext { mapOf("project" to f.project, "editor" to editor)[it] }
      // Runs the action directly with an event whose data comes from the map above; any other key
      // gives null.
      val quickDoc = { ActionManager.getInstance().getAction("RiderQuickDocAction").actionPerformed(AnActionEvent.createFromDataContext("", null, context)) }

      quickDoc()
      assertEquals(listOf("beta: 4 letters"), docs)
    }
}
