package com.jetbrains.rdserver.completion

import com.intellij.openapi.application.TransactionGuard
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager

/** Runs [runnable] as a transaction on the Swing thread, once every document of [project] is committed to PSI. */
fun runTransactionWithEverythingCommitted(project: Project, runnable: Runnable) {
  TransactionGuard.getInstance().submitTransactionAndWait {
    PsiDocumentManager.getInstance(project).commitAllDocuments()
    runnable.run()
  }
}
