/*
 * Handles the Alt+Enter action by collecting the intention actions available in the focused
 * editor's file and showing them in an AltEnterMenu popup. It silently does nothing unless a
 * project, an editor and a PSI file for it can all be resolved.
 */
package com.jetbrains.rdserver.actions

import com.intellij.codeInsight.daemon.impl.ShowIntentionsPass
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.psi.PsiManager
import com.jetbrains.rdserver.editors.EditorsHost
import com.jetbrains.rdserver.ui.AltEnterMenu
import com.jetbrains.rdserver.ui.PopupsHost

class RiderAltEnterAction: AnAction() {
    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        val editor = e.getData(PlatformDataKeys.EDITOR) ?: return
        // The editor's document must map to a virtual file and then to a PSI file; either lookup
        // yielding null ends the action.
        val psiFile = PsiManager.getInstance(project).findFile(FileDocumentManager.getInstance().getFile(editor.document) ?: return) ?: return
        // The actions are gathered at the editor's current caret, so the menu reflects the caret
        // position at the moment of invocation.
        val actionsToShow = ShowIntentionsPass.getActionsToShow(editor, psiFile)
        val menu = AltEnterMenu(PopupsHost(project, EditorsHost.getInstance(project).solution), project, psiFile, editor, actionsToShow)
        menu.show()
    }
}
