/*
 * Binds each non-null typing session published by the solution model to a local editor and runs
 * that session's operations there. attach watches the model's typing session; for each state it
 * finds the editor by text control id, requires it to be the last focused text control, and
 * requires its document to have an editable entity. Only when all three checks pass does it store
 * a TypingSessionMediator as activeSession and subscribe to the session's execute signal. Each
 * incoming operation is run by executeOperation and then acknowledged by firing its timestamp on
 * ack.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.Operation
import com.jetbrains.ide.model.Solution
import com.jetbrains.ide.model.TypedAction
import com.jetbrains.ide.model.TypedKey
import com.jetbrains.ide.model.TypingSessionState
import com.jetbrains.rd.util.lifetime.plusAssign
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.ActionsHost
import com.jetbrains.rdserver.dataContextForEditor
import com.jetbrains.rdserver.toLifetime

class BackendTypingSessions(val project: Project) {
    companion object {
        val LOG = Logger.getInstance(BackendTypingSessions::class.java)

        fun getInstance(project: Project): BackendTypingSessions =
            ServiceManager.getService(project, BackendTypingSessions::class.java)
    }

    /**
     * Holds the mediator of the session that passed every check in attach; it is reset to null
     * when that session's lifetime ends, so it stays null between sessions and after a rejected
     * one.
     */
    var activeSession: TypingSessionMediator? = null

    fun attach(solution: Solution) {
        // viewNotNull runs the block for each non-null session state, with a lifetime that ends
        // when the state changes or the project lifetime ends.
        solution.editors.typingSession.viewNotNull(project.toLifetime()) { sessionLifetime, typingState ->
            val editor = EditorsHost.getInstance(project).findEditor(typingState.textControlId)
            if (editor == null) {
                LOG.info("Couldn't find editor for typing session")
                return@viewNotNull
            }

            // A session whose editor is not the last focused text control is dropped: no mediator
            // is stored and no operations are run for it.
            if (typingState.textControlId != solution.editors.lastFocusedTextControlSession.value?.id) {
                LOG.error("Editor for typing session does not match focused editor")
                return@viewNotNull
            }

            val document = editor.document
            val entity = document.editableEntity()
            if (entity == null) {
                LOG.info("Couldn't find editable entity for document")
                return@viewNotNull
            }

            // The mediator is stored before execute is subscribed, so operations only run once
            // activeSession refers to this session.
            activeSession = TypingSessionMediator(project, document, editor, typingState, entity, sessionLifetime)
            // Clearing on session end keeps a mediator from outliving its editor session.
            sessionLifetime.plusAssign {
                activeSession = null
            }

            typingState.execute.advise(sessionLifetime) { operation ->
                executeOperation(editor, operation, typingState)
            }
        }
    }

    /**
     * Runs one operation on the editor, then fires its timestamp on ack so the sender can match
     * the acknowledgement to the operation.
     */
    private fun executeOperation(editor: Editor, operation: Operation, typingState: TypingSessionState) {
        when (operation) {
            is TypedKey -> {
                // The timestamp is stored under lastTypingTimestamp before typing, so code that
                // reads that key while the character is handled sees this key's timestamp.
                editor.putUserData(lastTypingTimestamp, operation.timestamp)
                typeInEditor(project, editor, operation.char)
            }
            is TypedAction -> {
                val action = ActionManager.getInstance().getAction(operation.actionId)
                // An unknown action id runs nothing, and is acknowledged all the same.
                if (action == null) {
                    ActionsHost.LOG.info("No IDEA action found")
                    typingState.ack.fire(operation.timestamp)
                    return
                }

                val dataContext = dataContextForEditor(project, editor)
                // The event is built from the editor's data context with place "unknown" and no
                // presentation.
                val event = AnActionEvent.createFromDataContext("unknown", null, dataContext)
                action.actionPerformed(event)
            }
        }
        typingState.ack.fire(operation.timestamp)
    }
}
