// Stand-in for the IDE platform's Module: a name, a content root and the modules it depends on.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Module {
  private final String myName;
  private final Project myProject;
  private final String myContentRootPath;
  private final List<Module> myDependencies = new CopyOnWriteArrayList<>();

  public Module(String name, Project project, String contentRootPath) {
    myName = name;
    myProject = project;
    myContentRootPath = contentRootPath;
  }

  public String getName() { return myName; }

  public Project getProject() { return myProject; }

  public String getContentRootPath() { return myContentRootPath; }

  /** The modules this one depends on directly. */
  public List<Module> getDependencies() { return myDependencies; }

  @Override
  public String toString() { return "Module " + myName; }
}
