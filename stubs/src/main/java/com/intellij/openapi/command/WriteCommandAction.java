// Stand-in for the IDE platform's WriteCommandAction: a write action inside a command.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public class WriteCommandAction {
  public static void runWriteCommandAction(Project project, Runnable runnable) {
    CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(runnable), "", null);
  }
}
