package com.jetbrains.clones.languagescope

import com.intellij.lang.LanguageExtension
import com.intellij.lang.LighterAST
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.clones.core.DuplicateProcessor

/**
 * Singleton entry point for external API of scopes. 
 */
class DuplicateScopeExtension {
    companion object {
        /**
         * Scopes are registered per language under this key, so every lookup goes through the file
         * type's language.
         */
        private val EP = LanguageExtension<DuplicateScope>("com.intellij.duplicateScope")

        /**
         * Find appropriate scope for this file (or return null) and construct a processor for it
         */
        fun createDuplicateProcessor(project: Project, file: VirtualFile, ast: LighterAST): DuplicateProcessor?  {
            val fileType = file.fileType
            val scope = findDuplicateScope(fileType)
            return if (scope != null) {
                DuplicateProcessor(project, ast, file, scope)
            } else null
        }

        /**
         * Get scope for `fileType` or return null
         */
        fun findDuplicateScope(fileType: FileType): DuplicateScope? {
            // File types that are not language file types have no language to look up, so they
            // never get a scope.
            if (fileType !is LanguageFileType) return null
            return EP.forLanguage(fileType.language)
        }

        /**
         * Find all registered scopes, one for each language
         */
        fun findAllDuplicateScopes(): List<DuplicateScope> {
            // Several file types can map to one language and so to the same scope; distinctBy
            // keeps one scope per language name.
            return FileTypeManager.getInstance().registeredFileTypes.filterIsInstance<LanguageFileType>()
                .map { findDuplicateScope(it) }.filterNotNull().distinctBy { it.languageName }
        }
    }
}
