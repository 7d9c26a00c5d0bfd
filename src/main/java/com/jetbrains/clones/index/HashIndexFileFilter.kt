/*
 * Decides whether a file enters the duplicate index. The file must be project content, must not
 * lie under a "generated" directory, and must be smaller than the registry size limit. Test
 * sources are included only when a registry flag is set. Its file type must also map to a
 * duplicate scope whose index is enabled and which accepts the file.
 */
package com.jetbrains.clones.index

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.languagescope.DuplicateScopeExtension

fun isIndexed(project: Project, file: VirtualFile): Boolean =
  ProjectFileIndex.getInstance(project).isInContent(file) &&
  !isGenerated(file) &&
  file.length < Registry.intValue("duplicates.index.file.maxSize") &&
  isNotSkippedTest(project, file) &&
  DuplicateScopeExtension.findDuplicateScope(file.fileType).let { scope ->
    scope != null && accepts(scope, project, file)
  }

private fun accepts(duplicateScope: DuplicateScope, project: Project, file: VirtualFile) =
  duplicateScope.indexConfiguration.isEnabled && duplicateScope.acceptsFile(project, file)

/**
 * Non-test files always pass; test files depend only on the registry flag.
 */
private fun isNotSkippedTest(project: Project, file: VirtualFile) = when (ProjectFileIndex.getInstance(project).isInTestSourceContent(file)) {
  true -> Registry.`is`("duplicates.index.file.test.enable")
  false -> true
}

// files below any directory named "generated" are not indexed
private fun isGenerated(file: VirtualFile) = VfsUtilCore.findContainingDirectory(file, "generated") != null
