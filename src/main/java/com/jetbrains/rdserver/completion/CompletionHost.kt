package com.jetbrains.rdserver.completion

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.Solution
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.editors.EditorsHost
import com.jetbrains.rdserver.toLifetime

class CompletionHost(private val project: Project, solution: Solution) {

    companion object {
        val LOG = Logger.getInstance(CompletionHost::class.java)
    }

    init {
        val projectLifetime = project.toLifetime()

        // Start a completion session for every session opened in the focused text control
        solution.editors.lastFocusedTextControlSession.viewNotNull(projectLifetime) { textControlLifetime, op ->
            val activeTextControl = op.textControl
            val id = op.id
            val editor = EditorsHost.getInstance(project).findEditor(id)

            // A focused control with no matching local editor never gets completion sessions.
            if (editor != null) {
                // Sessions hang off the text control's lifetime, so a focus change ends every
                // session the old control opened.
                activeTextControl.completionSession.viewNotNull(textControlLifetime) { sessionLifetime, sessionOp ->
                    CompletionSession(project, editor, sessionOp, sessionLifetime).run()
                }
            }
        }
    }
}
