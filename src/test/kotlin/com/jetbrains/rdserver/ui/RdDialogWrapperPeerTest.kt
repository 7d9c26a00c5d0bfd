/*
 * Tests RdDialogWrapperPeerFactory. A DialogWrapper shown on the backend becomes a BeDialog set as
 * the frontend's currentUIElement, and edits to its controls flow into the Swing components. OK or
 * CLOSE from the frontend ends show() with the OK or cancel exit code. A result set on the backend
 * side does not close the dialog, while clearing the current element ends the wait. Each instance
 * registers the factory as an application service over its own pair; the backend model lives on
 * Lifetime.Eternal.
 */
package com.jetbrains.rdserver.ui

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.DialogWrapperPeerFactory
import com.intellij.openapi.util.Disposer
import com.jetbrains.ide.model.uiautomation.*
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseNotNull
import com.jetbrains.rdserver.ProtocolPair
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit.SECONDS
import javax.swing.JCheckBox
import javax.swing.JPanel
import javax.swing.JTextField
import javax.swing.SwingUtilities

class RdDialogWrapperPeerTest {
  /**
   * The smallest dialog with content: title "Ask", a text field holding "name", and a "Remember"
   * checkbox.
   */
  class AskDialog : DialogWrapper(null, false) {
    val field = JTextField("name")
    init {
      title = "Ask"
      // init() builds the dialog, with createCenterPanel as its centre.
      init()
    }
    override fun createCenterPanel() = JPanel().apply {
      add(field)
      add(JCheckBox("Remember"))
    }
  }

  private val pair = ProtocolPair()
  private val app = ApplicationManager.getApplication()
  private val frontend = UIAutomationInteractionModel.create(pair.lifetime, pair.frontend)

  init {
    val backend = UIAutomationInteractionModel.create(Lifetime.Eternal, pair.backend)
    // Registering replaces the application's factory, so every DialogWrapper shown afterwards goes
    // through this pair's backend.
    app.registerService(DialogWrapperPeerFactory::class.java, RdDialogWrapperPeerFactory(pair.backend, backend))
  }

  @AfterEach
  fun close() = pair.close()

  /**
   * Shows the dialog on the Swing thread and answers the BeDialog there, as frontend messages arrive: the answer runs
   * in the events that the waiting dialog pumps. Returns once show() has returned.
   */
  private fun showAndAnswer(answer: (BeDialog) -> Unit) = AskDialog().also { dialog ->
    val shown = CompletableFuture<BeDialog>()
    // done completes only after show() returns, which is what the helper finally waits for.
    val done = CompletableFuture<Unit>()
    // The first non-null current element is taken as this dialog's BeDialog.
    frontend.currentUIElement.adviseNotNull(pair.lifetime) { shown.complete(it as BeDialog) }
    // show() blocks the Swing thread while pumping events, so it is queued with invokeLater rather
    // than awaited.
    SwingUtilities.invokeLater { dialog.show(); done.complete(Unit) }
    // The 10-second limits turn a hang into a TimeoutException.
    val beDialog = shown.get(10, SECONDS)
    // invokeAndWait runs the answer as one of the events that the waiting show() pumps.
    SwingUtilities.invokeAndWait { answer(beDialog) }
    done.get(10, SECONDS)
  }

  @Test
  fun `a dialog reaches the frontend and its OK closes the wrapper, whose controls then stop`() {
    lateinit var box: BeTextBox
    val dialog = showAndAnswer { beDialog ->
      assertEquals("Ask", beDialog.title)
      // The dialog content is a scrollable panel around a grid with two items: the centre panel
      // and an error text.
      val (center, error) = ((beDialog.content as BeScrollablePanel).content as BeGrid).items.value.map { it.control }
      val (textBox, checkbox) = (center as BeGrid).items.value.map { it.control }
      box = textBox as BeTextBox
      assertEquals("name", textBox.text.value)
      assertEquals("Remember", (checkbox as BeCheckbox).content.text.value.parts.single().text)
      // The error text starts empty, followed by the OK and Cancel buttons in that order.
      assertEquals(listOf("", "OK", "Cancel"), listOf(error as BeRichText, *beDialog.buttons.value.map { it.content }.toTypedArray())
        .map { it.text.value.parts.joinToString("") { part -> part.text } })
      textBox.text.set("typed")
      beDialog.result.frontend.set(DialogResult.OK)
    }
    assertEquals(DialogWrapper.OK_EXIT_CODE, dialog.exitCode)
    assertEquals("typed", dialog.field.text)
    // After the dialog closed, a frontend edit no longer reaches the field.
    SwingUtilities.invokeAndWait { box.text.set("late") }
    assertEquals("typed", dialog.field.text)
  }

  @Test
  fun `CLOSE from the frontend cancels the wrapper`() {
    // CLOSE from the frontend maps to DialogWrapper.CANCEL_EXIT_CODE.
    assertEquals(DialogWrapper.CANCEL_EXIT_CODE, showAndAnswer { it.result.frontend.set(DialogResult.CLOSE) }.exitCode)
  }

  @Test
  fun `a result set by the backend does not close it, clearing the current element ends the wait`() {
    val dialog = showAndAnswer { beDialog ->
      beDialog.result.set(DialogResult.OK)
      frontend.currentUIElement.frontend.set(null)
    }
    // show() has returned, yet the wrapper is not disposed. The backend-set OK did not close it;
    // clearing the current element ended the wait.
    assertFalse(Disposer.isDisposed(dialog.disposable))
  }
}
