// Stand-in for the IDE platform's TransactionGuard: runs model-changing work on the Swing event thread.
package com.intellij.openapi.application;

public class TransactionGuard {
  private static final TransactionGuard INSTANCE = new TransactionGuard();

  public static TransactionGuard getInstance() { return INSTANCE; }

  /** Runs the transaction on the Swing event thread and waits for it. */
  public void submitTransactionAndWait(Runnable transaction) { ApplicationManager.getApplication().invokeAndWait(transaction); }
}
