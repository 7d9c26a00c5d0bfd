// Stand-in for the IDE platform's CompletionService: the application's completion engine.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.application.ApplicationManager;

public abstract class CompletionService {
  public static CompletionService getCompletionService() { return ApplicationManager.getApplication().getService(CompletionService.class); }
}
