// Stand-in for the IDE platform's ModuleUtil: the module a file belongs to.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class ModuleUtil {
  /** The module with the innermost content root holding the file, or null. */
  public static Module findModuleForFile(VirtualFile file, Project project) {
    Module found = null;
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      String root = module.getContentRootPath().replace('\\', '/');
      if ((file.getPath() + "/").startsWith(root + "/") && (found == null || root.length() > found.getContentRootPath().length())) found = module;
    }
    return found;
  }
}
