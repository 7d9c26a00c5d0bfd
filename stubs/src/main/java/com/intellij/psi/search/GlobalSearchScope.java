// Stand-in for the IDE platform's GlobalSearchScope: a set of files of a project.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class GlobalSearchScope {
  private final Project myProject;

  protected GlobalSearchScope(Project project) { myProject = project; }

  public Project getProject() { return myProject; }

  public abstract boolean contains(VirtualFile file);

  /** The project's content files. */
  public static GlobalSearchScope projectScope(Project project) {
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(VirtualFile file) { return ProjectFileIndex.getInstance(project).isInContent(file); }
    };
  }
}
