// Stand-in for the IDE platform's CommandProcessor: runs commands.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public class CommandProcessor {
  public static CommandProcessor getInstance() { return ApplicationManager.getApplication().getService(CommandProcessor.class); }

  public void executeCommand(Project project, Runnable runnable, String name, Object groupId) { runnable.run(); }
}
