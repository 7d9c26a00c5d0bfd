// Stand-in for the IDE platform's ModuleManager: a project's modules.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleManager {
  private final Project myProject;
  private final List<Module> myModules = new CopyOnWriteArrayList<>();

  public ModuleManager(Project project) { myProject = project; }

  public static ModuleManager getInstance(Project project) { return project.getService(ModuleManager.class); }

  public Module[] getModules() { return myModules.toArray(new Module[0]); }

  public Module newModule(String name, String contentRootPath) {
    Module module = new Module(name, myProject, contentRootPath);
    myModules.add(module);
    return module;
  }

  /** Whether {@code module} depends on {@code onModule}, directly or through other modules. */
  public boolean isModuleDependent(Module module, Module onModule) {
    for (Module dependency : module.getDependencies()) {
      if (dependency == onModule || isModuleDependent(dependency, onModule)) return true;
    }
    return false;
  }
}
