/*
 * Replaces the platform's auto-popup scheduling with a request sent to the frontend.
 * scheduleAutoPopup goes on only when the given editor is the last focused text control and has a
 * recorded typing timestamp. If a file condition is given, it is checked inside
 * runTransactionWithEverythingCommitted. requestAutoPopup then fires an AutoPopupResult on that
 * text control, carrying the timestamp.
 */
package com.jetbrains.rdserver.completion

import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.jetbrains.ide.model.AutoPopupResult
import com.jetbrains.ide.model.TextControlTuple
import com.jetbrains.rdserver.editors.lastTypingTimestamp
import com.jetbrains.rdserver.editors.textControlId
import com.jetbrains.rdserver.startup.getSolution

class RdAutoPopupController(private val project: Project) : AutoPopupController(project) {

  companion object {
    val LOG = Logger.getInstance(RdAutoPopupController::class.java)
  }

  override fun scheduleAutoPopup(editor: Editor?, completionType: CompletionType, condition: Condition<PsiFile>?) {

    val lastFocusedTextControl = project.getSolution().editors.lastFocusedTextControlSession.value

    // Matching by text control id stops popups for editors other than the one the frontend last
    // focused.
    if (editor == null
        || lastFocusedTextControl == null
        || editor.textControlId() != lastFocusedTextControl.id) {

      LOG.info("Skipping schedule autopopup request: active editor missing or mismatched")
      return
    }

    // The timestamp is read from the editor's user data; it travels back with the result.
    val lastTypedTimestamp = editor.getUserData(lastTypingTimestamp)
    if (lastTypedTimestamp == null) {
      LOG.info("Skipping schedule autopopup request: no last typing timestamp")
      return
    }

    if (condition != null) {
      runTransactionWithEverythingCommitted(project, Runnable {
        val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.document)
        // A document with no PSI file skips the condition check, so the popup is still requested.
        if (psiFile == null || condition.value(psiFile)) {
          requestAutoPopup(lastFocusedTextControl, lastTypedTimestamp)
        }
      })
    } else {
      requestAutoPopup(lastFocusedTextControl, lastTypedTimestamp)
    }
  }

  private fun requestAutoPopup(lastFocusedTextControl: TextControlTuple, lastTypedTimestamp: Int) {
    LOG.info("Sending autopopup request to frontend")
    lastFocusedTextControl.textControl.autoPopupResult.fire(AutoPopupResult(true, lastTypedTimestamp, true))
  }
}
