// Stand-in for the IDE platform's ProjectFileIndex: content is what lies under a module's content root.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

public class ProjectFileIndex {
  private final Project myProject;

  public ProjectFileIndex(Project project) { myProject = project; }

  public static ProjectFileIndex getInstance(Project project) { return project.getService(ProjectFileIndex.class); }

  public boolean isInContent(VirtualFile file) { return contentRoot(file) != null; }

  /** Test sources are the content below a folder named test (as in src/test). */
  public boolean isInTestSourceContent(VirtualFile file) {
    String root = contentRoot(file);
    if (root == null) return false;
    String relative = file.getPath().substring(root.length());
    return relative.substring(0, relative.lastIndexOf('/') + 1).contains("/test/");
  }

  private String contentRoot(VirtualFile file) {
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      VirtualFile root = LocalFileSystem.getInstance().findFileByPath(module.getContentRootPath());
      if (root != null && (file.getPath() + "/").startsWith(root.getPath() + "/")) return root.getPath();
    }
    return null;
  }
}
