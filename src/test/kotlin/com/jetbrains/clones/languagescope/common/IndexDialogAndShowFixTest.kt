/*
 * Drives the duplicate inspection's UI through a loopback protocol pair. Dialog and popup
 * factories are swapped for protocol-backed ones, so a frontend model can see and operate what the
 * backend shows. One test edits the index settings through the options panel's dialog and checks
 * that OK persists them and rebuilds the index. The other applies the show-duplicates fix and
 * picks the listed duplicate. Each test gets its own pair and project, and the pair is closed
 * after the test.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.ui.DialogWrapperPeerFactory
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.jetbrains.clones.duplicateInspection
import com.jetbrains.clones.index.HashFragmentIndex
import com.jetbrains.clones.inspect
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import com.jetbrains.clones.openTwoFileProject
import com.jetbrains.ide.model.popups.PopupInteractionModel
import com.jetbrains.ide.model.uiautomation.*
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseNotNull
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rd.util.reactive.valueOrThrow
import com.jetbrains.rdserver.ProtocolPair
import com.jetbrains.rdserver.ui.RdDialogWrapperPeerFactory
import com.jetbrains.rdserver.ui.popup.RdPopupFactory
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit.SECONDS
import javax.swing.JButton
import javax.swing.SwingUtilities

class IndexDialogAndShowFixTest {
  private val pair = ProtocolPair()
  private val frontend = UIAutomationInteractionModel.create(pair.lifetime, pair.frontend)
  private val project = openTwoFileProject()
  private val inspection = duplicateInspection(project)

  init {
    val backend = UIAutomationInteractionModel.create(Lifetime.Eternal, pair.backend)
    // Both factories are registered on the application, so every dialog and popup from here on is
    // routed through the backend protocol to the frontend model.
    ApplicationManager.getApplication().registerService(DialogWrapperPeerFactory::class.java, RdDialogWrapperPeerFactory(pair.backend, backend))
    ApplicationManager.getApplication().registerService(JBPopupFactory::class.java, RdPopupFactory(pair.backend, backend))
  }

  @AfterEach
  fun close() = pair.close()

  /**
   * Flattens a control tree with each control before its children; only grids and scrollable
   * panels are descended into.
   */
  private val BeControl.all: List<BeControl> get() = listOf(this) + when (this) {
    is BeGrid -> items.value.flatMap { it.control.all }
    is BeScrollablePanel -> content.all
    else -> emptyList()
  }

  /**
   * Joins the rich text's parts into one string so labels can be matched.
   */
  private val BeRichText.plain get() = text.value.parts.joinToString("") { it.text }

  @Test
  fun `the options panel's button opens the index settings, OK saves them and rebuilds the index`() {
    val scope = DuplicateScopeExtension.findAllDuplicateScopes().single()
    val button = createCommonOptionsPanel(scope, inspection.state.findConfigurationByFileType("Groovy") as CommonDuplicateInspectionConfiguration)
      .components.filterIsInstance<JButton>().single()
    // Reads the same persisted Groovy options the dialog writes, so the checks after OK see the
    // dialog's result.
    val settings = CommonDuplicateIndexConfiguration("Groovy")
    val shown = CompletableFuture<BeDialog>()
    val done = CompletableFuture<Unit>()
    // Completes once the frontend sees a new UI element, which here is the dialog.
    frontend.currentUIElement.adviseNotNull(pair.lifetime) { shown.complete(it as BeDialog) }
    try {
      assertEquals(1, inspect(project, "First.groovy").size)
      // The click is queued on the event thread because showing the modal dialog blocks until it
      // closes; done completes only after that.
      SwingUtilities.invokeLater { button.doClick(); done.complete(Unit) }
      val dialog = shown.get(10, SECONDS)
      SwingUtilities.invokeAndWait {
        assertEquals("Groovy index settings", dialog.title)
        // Finds the option by its label, unchecks it and then presses OK.
        dialog.content.all.filterIsInstance<BeCheckbox>().single { it.content.plain == "Anonymize identifiers" }.property.set(false)
        dialog.buttons.value.single { it.content.plain == "OK" }.action.click.fire()
      }
      done.get(10, SECONDS)
      assertEquals(false, settings.anonymizeIdentifiers)
      // Literals stay off, so only the identifier option changed.
      assertEquals(false, settings.anonymizeLiterals)
      // With identifiers now counted, the earlier match is gone, which shows that OK rebuilt the
      // index.
      assertEquals(0, inspect(project, "First.groovy").size)
    }
    finally {
      // Resets all four flags and rebuilds whatever the outcome, since the options and the index
      // are shared with other tests.
      settings.apply { anonymizeIdentifiers = true; anonymizeFunctions = false; anonymizeLiterals = false; ignoreTestFiles = false }
      HashFragmentIndex.requestRebuild()
    }
  }

  @Test
  fun `showing duplicates like this lets the frontend pick one, which opens with its range selected`() {
    val problem = inspect(project, "First.groovy").single()
    // The hide fix carries the clone, giving the single duplicate that the editor is expected to
    // show.
    val duplicate = problem.fixes.filterIsInstance<HideDuplicatesFix>().single().textClone.duplicates.single()
    problem.fixes.filterIsInstance<ShowDuplicatesLikeThisFix>().single().applyFix(project, problem)
    // The fix shows its list through the protocol popup factory, so it appears as the frontend's
    // only popup.
    val popup = PopupInteractionModel.create(pair.lifetime, pair.frontend).popups.values.single()
    assertEquals(listOf("Second.groovy:4"), popup.items.valueOrThrow.items.map { it.text.parts.joinToString("") { part -> part.text } })
    // Picking item 0 must open the duplicate's file with the duplicate's range selected.
    popup.executeItem.sync(0)
    val editor = (FileEditorManager.getInstance(project).selectedEditor as TextEditor).editor
    assertEquals(listOf(duplicate.file, duplicate.range.startOffset, duplicate.range.endOffset),
                 listOf(FileEditorManager.getInstance(project).selectedFiles.single(), editor.selectionModel.selectionStart, editor.selectionModel.selectionEnd))
  }
}
