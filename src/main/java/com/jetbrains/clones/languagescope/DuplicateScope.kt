package com.jetbrains.clones.languagescope

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.clones.configuration.DuplicateIndexConfiguration
import com.jetbrains.clones.configuration.DuplicateInspectionConfiguration
import com.jetbrains.clones.core.LightAstNodeHasher
import com.jetbrains.clones.structures.TextClone

import javax.swing.JPanel

/**
 * Duplicate detection scope for specific language. Parts of duplicate detection which depend on
 * language-specific AST reside here.
 */
interface DuplicateScope {
    /**
     * Name of the language which this scope provides functionality for
     */
    val languageName: String

    /**
     * Options which affect structure of index
     */
    val indexConfiguration: DuplicateIndexConfiguration

    /**
     * Name of the language shown to the user
     */
    val presentableName: String get() = languageName

    /**
     * Version of the index data this scope produces; part of the index version
     */
    val indexVersion: Int get() = 0

    /**
     * Check whether the file is indexed by this scope
     */
    fun acceptsFile(project: Project, file: VirtualFile): Boolean = true

    /**
     * Find elements for which the AST should be indexed (subtrees should not intersect!)
     */
    fun findIndexedElements(ast: LighterAST): List<LighterASTNode>

    /**
     * Define tokens which should be ignored during duplicate detection
     */
    fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean

    /**
     * Define tokens which should be anonymized
     */
    fun isAnonymized(ast: LighterAST, node: LighterASTTokenNode): Boolean

    /**
     * Check whether we could stop on this node during hash calculation
     */
    fun isInseparableAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean

    /**
     * Check whether current node should be ignored during clone detection.
     */
    fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean

    /**
     * Check whether the node is edge noise
     */
    fun isEdgeNoise(ast: LighterAST, node: LighterASTNode): Boolean

    /**
     * Weight of the node
     */
    fun weightOf(ast: LighterAST, node: LighterASTNode): Int

    /**
     * Normalize hash of a node. Rules are different for different languages
     */
    fun getNormalizedHash(hasher: LightAstNodeHasher, ast: LighterAST, node: LighterASTNode,
                          nodeChildren: List<LighterASTNode>): Long

    /**
     * Create UI panel to configure language-specific options of inspection.
     */
    fun createConfigurationPanel(state: DuplicateInspectionConfiguration): JPanel

    /**
     * Create configuration object for inspection on creation
     * @return Configuration object specific for language with factory settings
     */
    fun createDefaultConfiguration(): DuplicateInspectionConfiguration

    /**
     * Create list of quick fixes to display for language-specific errors
     */
    fun createQuickFixes(project: Project, textClone: TextClone): List<LocalQuickFix>
}
