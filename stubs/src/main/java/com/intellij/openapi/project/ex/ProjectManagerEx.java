// Stand-in for the IDE platform's ProjectManagerEx: opens a project on a directory.
package com.intellij.openapi.project.ex;

import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.startup.StartupActivity;

import java.io.File;

public class ProjectManagerEx extends ProjectManager {
  public static ProjectManagerEx getInstanceEx() { return (ProjectManagerEx)getInstance(); }

  /** Opens the project of a directory (or a project file's directory) with one module on it, then runs postStartupActivity. */
  public Project loadAndOpenProject(String path) {
    File file = new File(path);
    if (!file.exists()) throw new IllegalArgumentException("No project at " + path);
    File dir = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
    Project project = new Project(dir.getName(), dir.getPath());
    ModuleManager.getInstance(project).newModule(dir.getName(), dir.getPath());
    myOpenProjects.add(project);
    for (StartupActivity activity : StartupActivity.POST_STARTUP_ACTIVITY.getExtensionList()) activity.runActivity(project);
    return project;
  }
}
