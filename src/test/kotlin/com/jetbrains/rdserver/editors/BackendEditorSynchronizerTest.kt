/*
 * Checks how BackendEditorSynchronizer keeps a text control model and a backend editor in step.
 * This covers selections stamped with SelectionVersion pairs, scroll requests in both directions,
 * and breadcrumbs with navigation and context actions. The first test registers a file-open
 * listener that attaches a breadcrumbs bar, so there are crumbs to mirror. The second builds the
 * synchronizer by hand to show that versions order by master first, then slave. It also shows that
 * a scroll made before the model is bound is held and sent only once by sendPendingScrollRequest.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.impl.ScrollingModelImpl
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.rdserver.editors.BackendEditorSynchronizer
import com.intellij.ui.components.breadcrumbs.Crumb
import com.intellij.xml.breadcrumbs.BreadcrumbsXmlWrapper
import com.intellij.xml.breadcrumbs.NavigatableCrumb
import com.jetbrains.ide.model.OriginKind
import com.jetbrains.ide.model.RdActionEvent
import com.jetbrains.ide.model.RdTextPosition
import com.jetbrains.ide.model.RdTextRange
import com.jetbrains.ide.model.ScrollKind
import com.jetbrains.ide.model.ScrollingInfo
import com.jetbrains.ide.model.SelectionRange
import com.jetbrains.ide.model.SelectionRangeWithVersion
import com.jetbrains.ide.model.SelectionVersion
import com.jetbrains.ide.model.TextControlId
import com.jetbrains.ide.model.TextControlLocation
import com.jetbrains.ide.model.TextControlModel
import com.jetbrains.rd.util.reactive.valueOrThrow
import com.jetbrains.rdcommon.compareTo
import com.jetbrains.rdserver.EditorsFixture
import com.jetbrains.rdserver.toDisposable
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.event.ActionEvent
import javax.swing.AbstractAction

class BackendEditorSynchronizerTest {
  /**
   * Builds a selection from anchor and active offsets plus a version made of master and slave
   * counters.
   */
  private fun selection(anchor: Int, active: Int, master: Int, slave: Int) =
    SelectionRangeWithVersion(SelectionRange(RdTextPosition(anchor), RdTextPosition(active)), SelectionVersion(master, slave))

  @Test
  fun `selection, scrolling and breadcrumbs of a text control follow both sides`() = EditorsFixture("a.txt" to "one\ntwo\nthree\n").use { f ->
    // The language plug-in's part: a breadcrumbs bar on each opened editor.
    f.project.messageBus.connect().subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, object : FileEditorManagerListener {
      override fun fileOpened(source: FileEditorManager, file: VirtualFile) {
        BreadcrumbsXmlWrapper((source.getAllEditors(file).single() as TextEditor).editor)
      }
    })
    val (id, model) = f.addTextControl("a.txt")
    val editor = f.host.findEditor(id)!!

    editor.caretModel.moveToOffset(4)
    // Moving the caret to 4 on the backend sends an empty selection at 4 with version (0, 1).
    assertEquals(selection(4, 4, 0, 1), model.selection.valueOrThrow)
    // Anchor 7 and active 4 give the editor range 4..7, with the caret at the active end, 4.
    model.selection.set(selection(7, 4, 1, 1))
    assertEquals(TextRange(4, 7), TextRange(editor.selectionModel.selectionStart, editor.selectionModel.selectionEnd))
    assertEquals(4, editor.caretModel.offset)
    // Version (0, 5) compares below (1, 1) because master is compared first, so the editor keeps
    // 4..7, "two", and the caret at 4.
    model.selection.set(selection(0, 0, 0, 5))
    assertEquals(4, editor.caretModel.offset)
    assertEquals("two", editor.selectionModel.selectedText)
    model.selection.set(selection(7, 4, 3, 0))
    editor.selectionModel.removeSelection()
    // After (3, 0) is accepted, the backend's own change keeps master 3 and raises slave to 1.
    assertEquals(selection(4, 4, 3, 1), model.selection.valueOrThrow)

    val scrolls = mutableListOf<ScrollingInfo>()
    val editorScrolls = mutableListOf<LogicalPosition>()
    model.scrolling.advise(f.lifetime) { scrolls += it }
    (editor.scrollingModel as ScrollingModelImpl).addScrollRequestListener({ pos, _ -> editorScrolls += pos }, f.lifetime.toDisposable())
    editor.scrollingModel.scrollTo(LogicalPosition(2, 0), ScrollType.CENTER)
    model.scrolling.fire(ScrollingInfo(ScrollKind.MakeVisible, 5))
    assertEquals(listOf(ScrollingInfo(ScrollKind.Center, 8), ScrollingInfo(ScrollKind.MakeVisible, 5)), scrolls)
    assertEquals(LogicalPosition(1, 1), editorScrolls.last())

    var performed: ActionEvent? = null
    val crumb = object : NavigatableCrumb {
      override fun getText() = "two"
      override fun getAnchorOffset() = 4
      override fun getHighlightRange() = TextRange(4, 7)
      override fun navigate(editor: Editor, withSelection: Boolean) {
        editor.caretModel.moveToOffset(4)
        if (withSelection) editor.selectionModel.setSelection(4, 7)
      }
      override fun getContextActions() = listOf(object : AbstractAction("Copy") {
        override fun actionPerformed(e: ActionEvent) { performed = e }
      })
    }
    // The first crumb is a plain Crumb and the second a NavigatableCrumb, so only the second has a
    // highlight range in the model.
    BreadcrumbsXmlWrapper.getBreadcrumbsComponent(editor)!!.updateCrumbs(listOf(object : Crumb { override fun getText() = "file" }, crumb))
    assertEquals(listOf("file", "two"), model.crumbs.map { it.text })
    assertNull(model.crumbs[0].highlightRange)
    assertEquals(RdTextRange(4, 7), model.crumbs[1].highlightRange)
    // true asks for navigation with selection, so the crumb selects 4..7.
    model.crumbs[1].navigate.sync(true)
    assertEquals("two", editor.selectionModel.selectedText)
    // The command string of the frontend event reaches the Swing action's ActionEvent.
    model.crumbs[1].actions.single().actionExecute.sync(RdActionEvent(1001, "copy", 5, 0))
    assertEquals("copy", performed!!.actionCommand)
  }

  @Test
  fun `versions compare master first, and a scroll made before binding is sent once`() = EditorsFixture("a.txt" to "x\ny\n").use { f ->
    assertTrue(SelectionVersion(1, 0) > SelectionVersion(0, 9))
    assertTrue(SelectionVersion(1, 2) < SelectionVersion(1, 3))
    assertEquals(0, SelectionVersion(2, 2).compareTo(SelectionVersion(2, 2)))

    val editor = FileEditorManager.getInstance(f.project).openTextEditor(OpenFileDescriptor(f.project, f.file("a.txt")), true)!!
    val model = TextControlModel(f.entityId("a.txt"), OriginKind.Backend, TextControlLocation.EditorTab)
    val synchronizer = BackendEditorSynchronizer(f.lifetime, editor, TextControlId(f.entityId("a.txt"), 3), model)
    (editor.scrollingModel as ScrollingModelImpl).addScrollRequestListener(synchronizer, f.lifetime.toDisposable())
    val scrolls = mutableListOf<ScrollingInfo>()
    model.scrolling.advise(f.lifetime) { scrolls += it }
    editor.scrollingModel.scrollTo(LogicalPosition(1, 0), ScrollType.CENTER)
    // The model is not bound yet, so the request is held and nothing is fired.
    assertTrue(scrolls.isEmpty())
    model.bind(f.backend)
    synchronizer.sendPendingScrollRequest()
    synchronizer.sendPendingScrollRequest()
    assertEquals(listOf(ScrollingInfo(ScrollKind.Center, 2)), scrolls)
  }
}
