/*
 * Narrows a clone group's duplicates to those in the same file, the same module, or a module
 * linked by dependency to the main fragment's module, as the RestrictedDuplicateScope selects.
 * Each restriction keeps the main fragment unchanged and returns null when no duplicate survives,
 * while EVERYWHERE passes the clone through as is.
 */
package com.jetbrains.clones.core.postprocessing

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.jetbrains.clones.configuration.RestrictedDuplicateScope
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment

class DuplicatesScopeFilter(val project: Project) {
  private fun findModule(fragment: TextFragment): Module? =
    ModuleUtil.findModuleForFile(fragment.file, project)

  private fun isTestSource(textFragment: TextFragment): Boolean {
    return ProjectFileIndex.getInstance(project).isInTestSourceContent(textFragment.file)
  }

  fun restrict(clone: TextClone, scope: RestrictedDuplicateScope): TextClone? {
    return when (scope) {
      RestrictedDuplicateScope.DEPENDED_MODULES -> restrictToDependedModules(clone)
      RestrictedDuplicateScope.SAME_MODULE -> restrictToSameModule(clone)
      RestrictedDuplicateScope.SAME_FILE -> restrictToSameFile(clone)
      RestrictedDuplicateScope.EVERYWHERE -> clone
    }
  }

  private fun restrictToDependedModules(clone: TextClone): TextClone? {
    val moduleManager = ModuleManager.getInstance(project)
    // Without a module for the main fragment no module can be compared, so the whole clone is
    // dropped.
    val mainModule = findModule(clone.main) ?: return null

    // Modules are related when they are the same or one depends on the other
    val areModulesDepended = { first: Module, second: Module? ->
      second != null &&
      (first == second || moduleManager.isModuleDependent(first, second) || moduleManager.isModuleDependent(second, first))
    }
    // A duplicate whose module cannot be found fails the check, because the lambda needs a
    // non-null second module.
    val duplicates = clone.duplicates.filter {
      areModulesDepended(mainModule, findModule(it))
    }
    // An empty result becomes null so the caller can discard the group instead of keeping a clone
    // with no duplicates.
    return if (duplicates.isNotEmpty()) TextClone(clone.main, duplicates) else null
  }

  private fun restrictToSameModule(clone: TextClone): TextClone? {
    // As with dependent modules, a main fragment outside any module removes the clone.
    val mainModule = findModule(clone.main) ?: return null
    val duplicates = clone.duplicates.filter {
      mainModule == findModule(it)
    }
    return if (duplicates.isNotEmpty()) TextClone(clone.main, duplicates) else null
  }

  private fun restrictToSameFile(clone: TextClone): TextClone? {
    val main = clone.main
    val duplicates = clone.duplicates.filter {
      // Only the file is compared, so overlapping fragments within it still pass.
      it.file == main.file
    }
    return if (duplicates.isNotEmpty()) TextClone(main, duplicates) else null
  }
}
