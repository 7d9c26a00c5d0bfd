package com.jetbrains.rdserver.editors

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actionSystem.DocCommandGroupId
import com.intellij.openapi.editor.actionSystem.TypedAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.jetbrains.ide.model.EditableEntity
import com.jetbrains.ide.model.SelectionRange
import com.jetbrains.ide.model.TypingSessionState
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.plusAssign
import com.jetbrains.rdcommon.applyTo
import com.jetbrains.rdserver.dataContextForEditor

/** The frontend timestamp of the last key typed into the editor. */
val lastTypingTimestamp = Key.create<Int>("RdServer.lastTypingTimestamp")

/** Types [c] as the platform's typing does: one write command, replacing the selection and moving the caret. */
fun typeInEditor(project: Project, editor: Editor, c: Char) {
    CommandProcessor.getInstance().executeCommand(project, Runnable {
        ApplicationManager.getApplication().runWriteAction {
            TypedAction.getInstance().handler.execute(editor, c, dataContextForEditor(project, editor))
        }
    }, "Typing", DocCommandGroupId.noneGroupId(editor.document))
}

/**
 * One frontend typing session in [editor], for [lifetime]. Keeps the session's [typingSessionState]
 * (operations in, acks out) and holds the editor synchronizer's typing session: frontend selections
 * newer than the text control's versionBeforeTypingSession are held, and when the session ends the
 * last of them is committed to the editor without being sent back.
 */
class TypingSessionMediator(project: Project, document: Document, editor: Editor,
                            val typingSessionState: TypingSessionState, entity: EditableEntity, lifetime: Lifetime) {
    init {
        editor.synchronizer()?.startTypingSession(lifetime)?.let { session ->
            var held: SelectionRange? = null
            session.onRemoteChange.advise(lifetime) { held = it }
            lifetime += {
                session.startCommitRemoteVersion()
                held?.let { selection ->
                    CommandProcessor.getInstance().executeCommand(project, Runnable { selection.applyTo(editor) },
                            "Caret/selection update", DocCommandGroupId.noneGroupId(document))
                }
                session.finishCommitRemoteVersion()
            }
        }
    }
}
