/*
 * Tests PopupsHost over an EditorsFixture holding a.txt. An Alt+Enter request from the frontend,
 * or the RiderAltEnterAction, fills altEnterPopup with the intentions at the caret, and executing
 * a menu item applies it to the document. Without a focused text control, the request answers an
 * empty menu. The field initializer attaches the host before it hands back the solution's
 * altEnterModel, and close releases the fixture after each test.
 */
package com.jetbrains.rdserver.ui

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.jetbrains.ide.model.RichTextModel
import com.jetbrains.ide.model.TextControlTuple
import com.jetbrains.ide.model.altEnterModel
import com.jetbrains.ide.model.popups.RdEmptyPopupMenuModel
import com.jetbrains.ide.model.popups.RdPopupMenuModel
import com.jetbrains.rd.util.reactive.valueOrThrow
import com.jetbrains.rdserver.EditorsFixture
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PopupsHostTest {
  private val f = EditorsFixture("a.txt" to "hello world\n")
  private val altEnter = f.solution.altEnterModel.also { PopupsHost(f.project, f.solution).attach() }

  @AfterEach
  fun close() = f.close()

  /**
   * This helper assumes the current popup is an RdPopupMenuModel with its items set, and that each
   * item's text has a single part.
   */
  private fun menuTexts() = (altEnter.altEnterPopup.value as RdPopupMenuModel).items.valueOrThrow.items.map { it.text.parts.single().text }

  @Test
  fun `Alt+Enter lists the intentions at the caret of the last focused editor and runs the chosen one`() {
    val (id, control) = f.addTextControl("a.txt")
    val editor = f.host.findEditor(id)!!
    // Offset 8 falls inside "world" ('w' is at 6), so the intention acts on that word.
    editor.caretModel.moveToOffset(8)
    // The frontend reports this control as last focused, and the Alt+Enter request uses that
    // control's editor.
    f.solution.editors.lastFocusedTextControlSession.set(TextControlTuple(id, control))
    altEnter.altEnterPopupRequested.set(true)
    val menu = altEnter.altEnterPopup.value as RdPopupMenuModel
    assertEquals(listOf("Upper-case word"), menuTexts())
    // executeItem answers true and upper-cases the word under the caret.
    assertTrue(menu.executeItem.sync(menu.items.valueOrThrow.items.single().id))
    assertEquals("hello WORLD\n", f.document("a.txt").text)

    // Offset 0 is inside "hello". This time the popup comes from the action, through a DataContext
    // that maps only "project" and "editor" and gives null for every other key.
    editor.caretModel.moveToOffset(0)
    val context = DataContext { mapOf("project" to f.project, "editor" to editor)[it] }
    ActionManager.getInstance().getAction("RiderAltEnterAction").actionPerformed(AnActionEvent.createFromDataContext("", null, context))
    val actionMenu = altEnter.altEnterPopup.value as RdPopupMenuModel
    assertEquals(listOf("Upper-case word"), menuTexts())
    actionMenu.executeItem.sync(actionMenu.items.valueOrThrow.items.single().id)
    // Both words are now upper case, so the second run acted on the new caret position.
    assertEquals("HELLO WORLD\n", f.document("a.txt").text)
  }

  @Test
  fun `without a focused editor Alt+Enter answers an empty menu`() {
    // No text control was focused in this test, so the answer is an RdEmptyPopupMenuModel.
    altEnter.altEnterPopupRequested.set(true)
    assertTrue(altEnter.altEnterPopup.value is RdEmptyPopupMenuModel)
  }
}
