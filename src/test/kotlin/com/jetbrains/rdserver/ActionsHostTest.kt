/*
 * Checks the backend's actions host from the frontend side of the started backend. The frontend
 * sets an execute request and the backend offers a handshake. Once the frontend accepts, the
 * action runs and the request is cleared. Actions and updates see the project and the editor of
 * the text control named in the context, and escape availability tracks whether a text control is
 * open. A throwing action still reports its result.
 */
package com.jetbrains.rdserver

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.Disposer
import com.jetbrains.ide.model.ActionExecuteRequest
import com.jetbrains.ide.model.ActionUpdateRequest
import com.jetbrains.ide.model.ActionsModel
import com.jetbrains.ide.model.EditableEntity
import com.jetbrains.ide.model.EditableEntityPathId
import com.jetbrains.ide.model.OriginKind
import com.jetbrains.ide.model.PresentationModel
import com.jetbrains.ide.model.RdDataConstant
import com.jetbrains.ide.model.RdVirtualSolution
import com.jetbrains.ide.model.TextControlConstant
import com.jetbrains.ide.model.TextControlId
import com.jetbrains.ide.model.TextControlLocation
import com.jetbrains.ide.model.TextControlModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseNotNull
import com.jetbrains.rdserver.editors.EditorsHost
import com.jetbrains.rdserver.startup.StartedBackend
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File

class ActionsHostTest {
  private val actions = ActionsModel.create(Lifetime.Eternal, StartedBackend.frontend)

  /** The frontend asks for the action and lets it run as soon as the backend offers the handshake. */
  private fun execute(actionId: String, context: List<RdDataConstant>) = ActionExecuteRequest(actionId, context).also { request ->
    request.handshake.adviseNotNull(Lifetime.Eternal) { it.result.set(true) }
    // The request is set last, so the handshake listener above is already in place when the
    // backend offers the handshake.
    actions.execute.set(request)
  }

  @Test
  fun `actions run and update in the text control's context, and escape follows the selected editor`(@TempDir dir: File) {
    File(dir, "a.txt").writeText("alpha")
    val (solution, project) = StartedBackend.open(RdVirtualSolution(dir.path))
    // The document entity and its text control are registered by hand, as the frontend would when
    // opening an editor tab.
    val entityId = EditableEntityPathId(File(dir, "a.txt").path)
    val id = TextControlId(entityId, 0)
    val entity = EditableEntity(null).also { solution.editors.documents[entityId] = it }
    entity.textControls[id] = TextControlModel(entityId, OriginKind.Frontend, TextControlLocation.EditorTab)
    // With a text control open, escape is available.
    assertTrue(actions.escapeAvailability.value)

    val seen = ArrayList<Any?>()
    ActionManager.getInstance().registerAction("Seen", object : AnAction() {
      // The update text counts the values recorded so far, so it shows how much data the runs
      // captured.
      override fun update(e: AnActionEvent) { e.presentation.text = "Seen ${seen.size}" }
      override fun actionPerformed(e: AnActionEvent) { seen.addAll(listOf(e.dataContext.getData("project"), e.dataContext.getData("editor"))) }
    })
    val context = listOf(TextControlConstant(id))
    val request = execute("Seen", context)
    // The text control id in the context is resolved to the editor that the editors host keeps for
    // it.
    assertEquals(listOf(project, EditorsHost.getInstance(project).findEditor(id)), seen)
    assertEquals(true, request.result.valueOrNull)
    // The host clears the request once the action has run.
    assertNull(actions.execute.value)
    // The single run recorded two values, project and editor, hence Seen 2.
    assertEquals(PresentationModel(true, true, "Seen 2", null), actions.update.sync(ActionUpdateRequest("Seen", context)))

    entity.textControls.remove(id)
    // Removing the only text control turns escape off.
    assertFalse(actions.escapeAvailability.value)
    Disposer.dispose(project)
  }

  @Test
  fun `an action that throws still reports its result and clears the request`() {
    ActionManager.getInstance().registerAction("Throws", object : AnAction() {
      override fun actionPerformed(e: AnActionEvent) = throw IllegalStateException("broken action")
    })
    val request = ActionExecuteRequest("Throws", emptyList())
    request.handshake.adviseNotNull(Lifetime.Eternal) { it.result.set(true) }
    // The exception reaches the caller of set, yet the result and the clearing checked below still
    // happen.
    assertThrows<IllegalStateException> { actions.execute.set(request) }
    assertEquals(true, request.result.valueOrNull)
    assertNull(actions.execute.value)
  }
}
