// Stand-in for the IDE platform's ProjectRootManager: the project's content roots, one per module.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;
import java.util.Objects;

public class ProjectRootManager {
  private final Project myProject;

  private ProjectRootManager(Project project) { myProject = project; }

  /**
   * A new manager on each call, whereas the platform returns the project's single service
   * instance.
   */
  public static ProjectRootManager getInstance(Project project) { return new ProjectRootManager(project); }

  public VirtualFile[] getContentRoots() {
    return Arrays.stream(ModuleManager.getInstance(myProject).getModules())
      .map(m -> LocalFileSystem.getInstance().findFileByPath(m.getContentRootPath())).filter(Objects::nonNull).toArray(VirtualFile[]::new);
  }
}
