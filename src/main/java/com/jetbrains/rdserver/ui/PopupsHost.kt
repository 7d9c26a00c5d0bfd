/*
 * Answers Alt+Enter requests from the client. When altEnterPopupRequested is true, it finds the
 * last focused editor and its PSI file, collects the intention actions to show, and publishes the
 * resulting menu to altEnterPopup. If either the editor or the file is missing, it publishes an
 * empty menu instead, so every request gets an answer.
 */
package com.jetbrains.rdserver.ui

import com.intellij.codeInsight.daemon.impl.ShowIntentionsPass
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.jetbrains.ide.model.Solution
import com.jetbrains.ide.model.altEnterModel
import com.jetbrains.ide.model.popups.RdEmptyPopupMenuModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.toLifetime
import com.jetbrains.rdserver.editors.EditorsHost
import java.util.concurrent.atomic.AtomicInteger

class PopupsHost(val project: Project,
                 val solution: Solution)
{
  val idCounter = AtomicInteger()

  fun attach(){
    solution.altEnterModel.altEnterPopupRequested.view(Lifetime.Eternal){ _, value ->
      if (!value)
        return@view

      val focusedTextControlSession = solution.editors.lastFocusedTextControlSession.value
      val focusedTextControlId = focusedTextControlSession?.id
      val editor = focusedTextControlId?.let { EditorsHost.getInstance(project).findEditor(it) }
      val psiFile = editor?.let { PsiDocumentManager.getInstance(project).getPsiFile(it.document) }

      if (editor != null && psiFile != null){
        val actionsToShow = ShowIntentionsPass.getActionsToShow(editor, psiFile)
        val altEnterMenu = AltEnterMenu(this, psiFile.project, psiFile, editor, actionsToShow)
        val editorImpl = editor as EditorImpl
        // The menu's lifetime ends when the editor's disposable is disposed.
        val model = altEnterMenu.show(editorImpl.disposable.toLifetime())
        solution.altEnterModel.altEnterPopup.set(model)
      }
      else {
        solution.altEnterModel.altEnterPopup.set(RdEmptyPopupMenuModel(emptyList()))
      }
    }
  }
}
