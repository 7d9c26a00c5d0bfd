// Stand-in for the IDE platform's ProgressManager: an application service.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;

public abstract class ProgressManager {
  public static ProgressManager getInstance() { return ApplicationManager.getApplication().getService(ProgressManager.class); }

  /** Runs {@code action} in a read action that yields to write actions; returns whether it ran to its end. */
  public abstract boolean runInReadActionWithWriteActionPriority(Runnable action, ProgressIndicator indicator);
}
