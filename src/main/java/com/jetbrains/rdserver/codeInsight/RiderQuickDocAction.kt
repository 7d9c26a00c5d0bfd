/*
 * Handles the quick documentation action by resolving the project, the editor from the event's
 * data, its virtual file and then its PSI file, and handing editor and PSI file to QuickDocHost;
 * if any step yields null, the action does nothing.
 */
package com.jetbrains.rdserver.codeInsight

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.psi.PsiManager

class RiderQuickDocAction : AnAction() {

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        val editor = e.getData(PlatformDataKeys.EDITOR) ?: return
        val file = FileDocumentManager.getInstance().getFile(editor.document) ?: return
        val psiFile = PsiManager.getInstance(project).findFile(file) ?: return
        QuickDocHost.getInstance(project).fetchDocumentation(editor, psiFile)
    }
}
