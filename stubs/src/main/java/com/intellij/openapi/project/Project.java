// Stand-in for the IDE platform's Project: a directory with project services and a project message bus.
package com.intellij.openapi.project;

import com.intellij.ide.plugins.PluginXmlLoader;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.impl.ComponentManagerImpl;

public class Project extends ComponentManagerImpl {
  private final String myName;
  private final String myBasePath;

  public Project(String name, String basePath) {
    super(ApplicationManager.getApplication().getMessageBus(), PluginXmlLoader.PROJECT_SERVICES);
    myName = name;
    myBasePath = basePath;
  }

  public String getName() { return myName; }

  public String getBasePath() { return myBasePath; }

  /** Called by Disposer.dispose(project), after the project's children: the project is no longer open. */
  @Override
  public void dispose() { ProjectManager.getInstance().myOpenProjects.remove(this); }

  @Override
  public String toString() { return "Project " + myName + " (" + myBasePath + ")"; }
}
