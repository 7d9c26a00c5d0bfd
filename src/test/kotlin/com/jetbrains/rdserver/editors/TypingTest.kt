/*
 * Checks typing sessions: keys and actions the frontend sends through a TypingSessionState run in
 * the focused backend editor, are acknowledged with their timestamps, and ask the frontend for
 * completion auto-popups. open writes two files, starts a backend on the directory and adds a
 * frontend-origin text control for each. session sets the last focused control, records
 * versionBeforeTypingSession from the current selection version and publishes the typing session,
 * in that order. Acks and popup results collect in lists kept by the test instance, and close
 * disposes the project after each test.
 */
package com.jetbrains.rdserver.editors

import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiFile
import com.jetbrains.ide.model.AutoPopupResult
import com.jetbrains.ide.model.EditableEntity
import com.jetbrains.ide.model.EditableEntityPathId
import com.jetbrains.ide.model.OriginKind
import com.jetbrains.ide.model.RdTextPosition
import com.jetbrains.ide.model.RdVirtualSolution
import com.jetbrains.ide.model.SelectionRange
import com.jetbrains.ide.model.SelectionRangeWithVersion
import com.jetbrains.ide.model.SelectionVersion
import com.jetbrains.ide.model.Solution
import com.jetbrains.ide.model.TextControlId
import com.jetbrains.ide.model.TextControlLocation
import com.jetbrains.ide.model.TextControlModel
import com.jetbrains.ide.model.TextControlTuple
import com.jetbrains.ide.model.TypedAction
import com.jetbrains.ide.model.TypedKey
import com.jetbrains.ide.model.TypingSessionState
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.valueOrThrow
import com.jetbrains.rdcommon.compareTo
import com.jetbrains.rdserver.startup.StartedBackend
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TypingTest {
  @TempDir lateinit var dir: File
  private lateinit var solution: Solution
  private lateinit var project: Project
  private lateinit var ids: List<TextControlId>
  /**
   * Timestamps acknowledged by any session, in the order they arrive.
   */
  private val acks = ArrayList<Int>()
  /**
   * Auto-popup results sent for either control.
   */
  private val popups = ArrayList<AutoPopupResult>()

  /** The frontend opens a solution with a.txt and b.txt in text controls. */
  private fun open() {
    listOf("a.txt", "b.txt").forEach { File(dir, it).writeText("hello\nworld\n") }
    // open returns the solution model and the project as a pair.
    StartedBackend.open(RdVirtualSolution(dir.path)).let { solution = it.first; project = it.second }
    ids = listOf("a.txt", "b.txt").map { name ->
      val entityId = EditableEntityPathId(File(dir, name).path)
      TextControlId(entityId, 0).also { id ->
        val model = TextControlModel(entityId, OriginKind.Frontend, TextControlLocation.EditorTab)
        model.autoPopupResult.advise(Lifetime.Eternal) { popups += it }
        // editor(i) later finds a backend editor for each control added here.
        EditableEntity(null).also { solution.editors.documents[entityId] = it }.textControls[id] = model
      }
    }
  }

  private fun model(i: Int) = solution.editors.documents[ids[i].documentId]!!.textControls[ids[i]]!!
  private fun editor(i: Int) = EditorsHost.getInstance(project).findEditor(ids[i])!!
  private fun text(i: Int) = editor(i).document.text

  /** The frontend focuses text control [focused] and opens a typing session in the first one. */
  private fun session(focused: Int = 0): TypingSessionState {
    solution.editors.lastFocusedTextControlSession.frontend.set(TextControlTuple(ids[focused], model(focused)))
    // Falls back to (0, 0) when no selection has been sent yet.
    model(0).versionBeforeTypingSession.set(model(0).selection.valueOrNull?.version ?: SelectionVersion(0, 0))
    return TypingSessionState(ids[0]).also { state ->
      state.ack.advise(Lifetime.Eternal) { acks += it }
      solution.editors.typingSession.frontend.set(state)
    }
  }

  @AfterEach
  fun close() = Disposer.dispose(project)

  @Test
  fun `keys and actions typed in the focused text control run there and are acked after they ran`() {
    open()
    val ran = ArrayList<Int>()
    ActionManager.getInstance().registerAction("DeleteLine", object : AnAction() {
      override fun actionPerformed(e: AnActionEvent) {
        val editor = e.dataContext.getData("editor") as Editor
        // Records how many acks had arrived when the action ran.
        ran += acks.size
        WriteCommandAction.runWriteCommandAction(project) { editor.document.deleteString(0, editor.document.text.indexOf('\n') + 1) }
      }
    })
    var state = session()
    state.execute.fire(TypedKey('a', 1))
    state.execute.fire(TypedKey('b', 2))
    assertEquals("abhello\nworld\n", text(0))
    // 'a' and 'b' are typed at the caret, offsets 0 and 1, and the last key's timestamp, 2, is
    // stored in the editor.
    assertEquals(2, editor(0).getUserData(lastTypingTimestamp))

    // A frontend selection made during typing is held, and committed when the session ends.
    val version = model(0).selection.valueOrThrow.version.let { it.copy(masterVersion = it.masterVersion + 1) }
    model(0).selection.set(SelectionRangeWithVersion(SelectionRange(RdTextPosition(2), RdTextPosition(7)), version))
    // The frontend selection 2..7 is not applied while the session lasts, so the editor has no
    // selection and ends at offset 2.
    assertEquals(2, editor(0).selectionModel.selectionEnd)
    solution.editors.typingSession.frontend.set(null)
    // Offsets 2..7 of "abhello\nworld\n" are "hello".
    assertEquals("hello", editor(0).selectionModel.selectedText)
    editor(0).caretModel.moveToOffset(0) // the backend's next selection is newer than the one committed
    assertTrue(model(0).selection.valueOrThrow.version > version)

    state = session()
    state.execute.fire(TypedKey('!', 3))
    // '!' at 0 gives "!abhello\nworld\n", and DeleteLine removes everything through the first
    // newline, leaving "world\n".
    state.execute.fire(TypedAction("DeleteLine", 4))
    state.execute.fire(TypedAction("NoSuchAction", 5))
    assertEquals("world\n", text(0))
    // The action ran when three acks had arrived, so the key before it was acknowledged first and
    // its own ack 4 came after it ran; the unknown action is still acked with 5.
    assertEquals(listOf(3), ran)
    assertEquals(listOf(1, 2, 3, 4, 5), acks)
  }

  @Test
  fun `a session for a text control that is not focused makes no mediator`() {
    open()
    // Control 1 is focused while the session names control 0, so no active session exists, the key
    // is not typed and nothing is acked.
    session(focused = 1).execute.fire(TypedKey('a', 1))
    assertNull(BackendTypingSessions.getInstance(project).activeSession)
    assertEquals("hello\nworld\n", text(0))
    assertEquals(emptyList<Int>(), acks)
  }

  @Test
  fun `a typed key asks the frontend for an auto-popup with its timestamp, other requests send nothing`() {
    open()
    val controller = AutoPopupController.getInstance(project)
    val state = session()
    controller.scheduleAutoPopup(editor(0), CompletionType.BASIC, null)
    state.execute.fire(TypedKey('a', 7))
    // The auto-popup scheduled on editor 0 is answered when the key is typed, carrying its
    // timestamp 7.
    assertEquals(listOf(AutoPopupResult(true, 7, true)), popups)

    editor(1).putUserData(lastTypingTimestamp, 8)
    controller.scheduleAutoPopup(editor(1), CompletionType.BASIC, null)
    val files = ArrayList<PsiFile>()
    controller.scheduleAutoPopup(editor(0), CompletionType.BASIC, Condition { files += it; false })
    // Editor 1, outside the typing session, sends nothing despite its stored timestamp 8, and a
    // condition that returns false sends nothing though it was called with a.txt's file.
    assertEquals(1, popups.size)
    assertEquals(File(dir, "a.txt").path, files.single().virtualFile.path)
    controller.scheduleAutoPopup(editor(0), CompletionType.BASIC, Condition { true })
    // A condition that returns true sends a second result.
    assertEquals(2, popups.size)
  }
}
