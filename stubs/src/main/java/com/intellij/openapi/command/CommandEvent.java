// Stand-in for the IDE platform's CommandEvent: a command's name and project.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class CommandEvent {
  private final String myCommandName;
  private final Project myProject;

  public CommandEvent(String commandName, Project project) {
    myCommandName = commandName;
    myProject = project;
  }

  public String getCommandName() { return myCommandName; }

  public Project getProject() { return myProject; }
}
