// Stand-in for the IDE platform's CommandProcessor: runs commands, telling the application topic when each starts and finishes.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public class CommandProcessor {
  public static CommandProcessor getInstance() { return ApplicationManager.getApplication().getService(CommandProcessor.class); }

  public void executeCommand(Project project, Runnable runnable, String name, Object groupId) {
    CommandListener publisher = ApplicationManager.getApplication().getMessageBus().syncPublisher(CommandListener.TOPIC);
    CommandEvent event = new CommandEvent(name, project);
    publisher.commandStarted(event);
    try {
      runnable.run();
    }
    finally {
      publisher.commandFinished(event);
    }
  }
}
