/*
 * Serves a remote client's requests to update and run IDE actions through an rd protocol model.
 * ActionsHost wires the model's endpoints at construction. Update requests get the action's
 * presentation back at once. Execute requests run the action only after the client answers a
 * handshake. Both paths turn the client's list of data constants into an IDE DataContext through
 * convertDataContext, which finds the editor by text control id and wraps it with
 * dataContextForEditor.
 */
package com.jetbrains.rdserver

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.TransactionGuard
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.impl.text.TextEditorPsiDataProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.refactoring.rename.PsiElementRenameHandler
import com.jetbrains.ide.model.ActionExecuteRequest
import com.jetbrains.ide.model.ActionExecuteSyncHandshake
import com.jetbrains.ide.model.ActionUpdateRequest
import com.jetbrains.ide.model.ActionsModel
import com.jetbrains.ide.model.DefaultNameDataConstant
import com.jetbrains.ide.model.PresentationModel
import com.jetbrains.ide.model.RdDataConstant
import com.jetbrains.ide.model.TextControlConstant
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.editors.EditorsHost

class ActionsHost(protocol: IProtocol) {
    /**
     * Bound with an eternal lifetime, so neither the model nor any handler wired below is torn
     * down by this class.
     */
    internal val actionsModel = ActionsModel.create(Lifetime.Eternal, protocol)

    companion object {
        val LOG: Logger = Logger.getInstance(ActionsHost::class.java)
    }

    init {
        // The handler runs each time execute holds a non-null request, with a lifetime that ends
        // when the value changes; clearing execute therefore ends the handshake subscription made
        // inside.
        actionsModel.execute.viewNotNull(Lifetime.Eternal) { lifetime, actionExecuteRequest ->
            executeAction(actionExecuteRequest, lifetime)
        }

        // Each update request is answered with an already completed task; the lifetime argument is
        // ignored.
        actionsModel.update.set { _, actionUpdateRequest ->
            updateAction(actionUpdateRequest)
        }

        ApplicationManager.getApplication().messageBus.connect().subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, object : FileEditorManagerListener {
            override fun selectionChanged(event: FileEditorManagerEvent) {
                // False only when the newly selected editor is null, for example after closing the
                // last open editor.
                actionsModel.escapeAvailability.set(event.newEditor != null)
            }
        })
    }

    private fun executeAction(actionExecuteRequest: ActionExecuteRequest, actionExecuteLifetime: Lifetime) {
        LOG.info("Received execute request for action ${actionExecuteRequest.actionId}")
        // An unknown id only logs and returns, without setting a handshake.
        val action = ActionManager.getInstance().getAction(actionExecuteRequest.actionId) ?: run {
            LOG.info("No IDEA action found")
            return
        }
        // The context is built when the request arrives, not when the action later runs after the
        // handshake.
        val dataContext = convertDataContext(actionExecuteRequest.dataContext)
        val ideaEvent = AnActionEvent.createFromDataContext("unknown", null, dataContext)

        // The action runs once the client answers the handshake; the request is then marked done and cleared
        actionExecuteRequest.handshake.set(ActionExecuteSyncHandshake())
        actionExecuteRequest.handshake.viewNotNull(actionExecuteLifetime) { handshakeLifetime, handshake ->
            handshake.result.advise(handshakeLifetime) {
                // Signals the client before the action runs, not after it finishes.
                handshake.backendResult.fire()
                try {
                    // Actions needing a transaction go through TransactionGuard, and this call
                    // waits until the transaction completes.
                    if (action.startInTransaction()) {
                        TransactionGuard.getInstance().submitTransactionAndWait { action.actionPerformed(ideaEvent) }
                    } else {
                        action.actionPerformed(ideaEvent)
                    }
                } finally {
                    // Runs even if actionPerformed throws; it reads execute's current value rather
                    // than the captured request, then clears execute so the view lifetime ends.
                    actionsModel.execute.value?.result?.set(true)
                    actionsModel.execute.set(null)
                }
            }
        }
    }

    private fun updateAction(actionUpdateRequest: ActionUpdateRequest): RdTask<PresentationModel?> {
        LOG.info("Received update request for action ${actionUpdateRequest.actionId}")
        val action = ActionManager.getInstance().getAction(actionUpdateRequest.actionId) ?: run {
            LOG.info("No IDEA action found")
            return RdTask.fromResult(null)
        }
        val dataContext = convertDataContext(actionUpdateRequest.dataContext)
        // A fresh Presentation is passed so update writes into an object owned by this request.
        val presentation = Presentation()
        val ideaEvent = AnActionEvent.createFromDataContext("unknown", presentation, dataContext)

        action.update(ideaEvent)
        // Only enabled, visible, text and description are sent; other presentation fields are
        // dropped.
        return RdTask.fromResult(PresentationModel(
                ideaEvent.presentation.isEnabled,
                ideaEvent.presentation.isVisible,
                ideaEvent.presentation.text,
                ideaEvent.presentation.description))
    }
}

fun convertDataContext(dataContext: List<RdDataConstant>): DataContext {
    // Only the first TextControlConstant counts; a list without one yields the empty context.
    val textControlId = dataContext.filterIsInstance<TextControlConstant>().firstOrNull()?.id ?: return SimpleDataContext.EMPTY_CONTEXT
    // Open projects are tried in order, and the first whose EditorsHost knows the id wins; no
    // match gives the empty context.
    for (project in ProjectManager.getInstance().openProjects) {
        val editor = EditorsHost.getInstance(project).findEditor(textControlId)
        if (editor != null) return dataContextForEditor(project, editor, dataContext)
    }
    return SimpleDataContext.EMPTY_CONTEXT
}

fun dataContextForEditor(project: Project,
                         editor: Editor,
                         dataContext: List<RdDataConstant> = listOf()): DataContext {
        val textEditorDataProvider = TextEditorPsiDataProvider()

        val textEditorDataContext = object : DataContext {
            // The caret is read on each lookup, so later caret moves show up in the answers.
            override fun getData(dataId: String) =
                    textEditorDataProvider.getData(dataId, editor, editor.caretModel.currentCaret)
        }
        val data = mutableMapOf<String, Any?>()
        data[CommonDataKeys.PROJECT.name] = project
        data[CommonDataKeys.EDITOR.name] = editor

        // Each DefaultNameDataConstant overwrites the previous one, so the last in the list wins.
        dataContext.forEach {
            if (it is DefaultNameDataConstant) {
                data[PsiElementRenameHandler.DEFAULT_NAME.name] = it.name
            }
        }

        // Keys in data are answered from the map; any other id falls through to the text editor
        // provider.
        return SimpleDataContext.getSimpleContext(data, textEditorDataContext, true)
}
