// Stand-in for the IDE platform's ProjectManager: the open projects.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProjectManager {
  protected final List<Project> myOpenProjects = new CopyOnWriteArrayList<>();

  public static ProjectManager getInstance() { return ApplicationManager.getApplication().getService(ProjectManager.class); }

  public Project[] getOpenProjects() { return myOpenProjects.toArray(new Project[0]); }
}
