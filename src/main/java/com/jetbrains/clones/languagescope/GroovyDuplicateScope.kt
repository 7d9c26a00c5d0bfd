/*
 * Groovy duplicate detection works by comparing token type names as strings against the lighter
 * AST. Indexing starts at the last OPEN_BLOCK of each outermost METHOD, and hashing then walks
 * beneath it, treating whitespace, comments and some punctuation as noise. Only OPEN_BLOCK nodes
 * may be split into smaller duplicates. A single CommonDuplicateIndexConfiguration supplies both
 * the index configuration and the anonymization switches read while hashing. Inspection state is
 * created with the factory values 50 and false, and is later cast back to the common type for the
 * options panel.
 */
package com.jetbrains.clones.languagescope

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.openapi.project.Project
import com.jetbrains.clones.configuration.DuplicateIndexConfiguration
import com.jetbrains.clones.configuration.DuplicateInspectionConfiguration
import com.jetbrains.clones.core.LightAstNodeHasher
import com.jetbrains.clones.core.longHash
import com.jetbrains.clones.languagescope.common.CommonDuplicateIndexConfiguration
import com.jetbrains.clones.languagescope.common.CommonDuplicateInspectionConfiguration
import com.jetbrains.clones.languagescope.common.ShowDuplicatesLikeThisFix
import com.jetbrains.clones.languagescope.common.createCommonOptionsPanel
import com.jetbrains.clones.structures.TextClone

import javax.swing.JPanel

@Suppress("HardCodedStringLiteral")
class GroovyDuplicateScope : DuplicateScope {
    override val languageName = "Groovy"
    /**
     * The same object is returned as indexConfiguration and read by isAnonymized, so its anonymize
     * flags directly shape the hashes stored in the index.
     */
    private val settings = CommonDuplicateIndexConfiguration(languageName)

    override val indexConfiguration: DuplicateIndexConfiguration
        get() = settings

    override fun createConfigurationPanel(state: DuplicateInspectionConfiguration): JPanel {
        // The cast expects state produced by createDefaultConfiguration; any other
        // DuplicateInspectionConfiguration subtype throws ClassCastException here.
        return createCommonOptionsPanel(this, state as CommonDuplicateInspectionConfiguration)
    }

    override fun createDefaultConfiguration(): DuplicateInspectionConfiguration = CommonDuplicateInspectionConfiguration(50, false)

    override fun createQuickFixes(project: Project, textClone: TextClone): List<LocalQuickFix> {
        return listOf(ShowDuplicatesLikeThisFix(textClone))
    }

    /**
     * Function names, literals and lowercase identifiers follow the settings; class names and types
     * are kept, everything else is anonymized.
     */
    override fun isAnonymized(ast: LighterAST, node: LighterASTTokenNode): Boolean {
        // Branch order decides overlaps. For `list.size`, `size` sits under a REFERENCE_EXPRESSION
        // with a "." sibling, so anonymizeFunctions applies rather than anonymizeIdentifiers. An
        // uppercase identifier inside a type is caught by isClassName before isType, so isType
        // only decides for non-identifier tokens.
        return when {
            isFunctionName(ast, node) -> settings.anonymizeFunctions
            isLiteral(ast, node) -> settings.anonymizeLiterals
            isIdentifier(node) -> settings.anonymizeIdentifiers
            isClassName(node) -> false
            isType(ast, node) -> false
            else -> true
        }
    }

    /**
     * Checks that node is literal by its parent being LITERAL
     */
    private fun isLiteral(ast: LighterAST, node: LighterASTTokenNode) =
            ast.getParent(node)?.tokenType?.toString() == "LITERAL"

    /**
     * Checks that node is identifier starting with a lowercase letter
     */
    private fun isIdentifier(node: LighterASTTokenNode) =
            node.tokenType.toString() == "identifier" && node.text.first().isLowerCase()

    /**
     * Yields null when the node or its parent has no parent.
     */
    private fun getGrandparent(ast: LighterAST, node: LighterASTNode) =
            ast.getParent(node)?.let { ast.getParent(it) }

    /**
     * Checks that node is identifier which represents function name
     */
    private fun isFunctionName(ast: LighterAST, node: LighterASTTokenNode) =
            node.tokenType.toString() == "identifier" && ast.getParent(node)?.tokenType?.toString() == "REFERENCE_EXPRESSION" &&
                    ast.getChildren(ast.getParent(node)!!).any { it.tokenType.toString() == "." }

    /**
     * True for tokens exactly two levels below a CLASS_TYPE_ELEMENT.
     */
    private fun isType(ast: LighterAST, node: LighterASTNode) =
            getGrandparent(ast, node)?.tokenType?.toString() == "CLASS_TYPE_ELEMENT"

    /**
     * Checks that node is identifier starting with an uppercase letter
     */
    private fun isClassName(node: LighterASTTokenNode) =
            node.tokenType.toString() == "identifier" && node.text.first().isUpperCase()

    /**
     * Put in index the last `OPEN_BLOCK` child of every outermost `METHOD` element.
     */
    override fun findIndexedElements(ast: LighterAST): List<LighterASTNode> {
        return findFirstChildren(ast, ast.root) {
            it.tokenType.toString() == "METHOD"
        }.mapNotNull { method ->
            ast.getChildren(method).findLast { "OPEN_BLOCK" == it.tokenType.toString() }
        }
    }

    /**
     * Depth-first search that stops descending at the first matching node, so a METHOD nested
     * inside a collected METHOD is not added and matches come out in tree order. This keeps
     * indexed subtrees from intersecting.
     */
    private fun findFirstChildren(ast: LighterAST, node: LighterASTNode, condition: (LighterASTNode) -> Boolean): MutableList<LighterASTNode> {
        val collector = mutableListOf<LighterASTNode>()

        fun collect(currentNode: LighterASTNode) {
            if (condition(currentNode)) {
                collector.add(currentNode)
                return
            }
            ast.getChildren(currentNode).forEach { collect(it) }
        }

        collect(node)
        return collector
    }

    override fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean {
        // Zero-length nodes, such as empty elements, count as noise too, so they never reach
        // hashing.
        return node.endOffset - node.startOffset == 0 || setOf("new line", "WHITE_SPACE", "line comment", "block comment").contains(node.tokenType.toString()) ||
                node is LighterASTTokenNode && setOf("{", "}", ".", ";").contains(node.text)
    }

    /**
     * Only blocks may be cut, so a duplicate can start or end between block statements but never
     * inside a statement or expression.
     */
    override fun isInseparableAsDuplicate(ast: LighterAST, node: LighterASTNode) =
            node.tokenType.toString() != "OPEN_BLOCK"

    /**
     * These nodes are excluded from being reported as duplicates themselves.
     */
    override fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode) =
            node.tokenType.toString() in setOf("CASE_SECTION", "CASE_LABEL", "BLOCK_STATEMENT")

    /**
     * Combines the children's hashes in order through longHash. The node's own type does not enter
     * the result, so two nodes with equal child hashes get the same hash.
     */
    private fun getDefaultHash(treeHashProvider: LightAstNodeHasher,
                               nodeChildren: List<LighterASTNode>): Long {
        val hashInfos = nodeChildren.map { treeHashProvider.getHashInfo(it) }
        return hashInfos.map { it.hash }.longHash()
    }

    override fun getNormalizedHash(hasher: LightAstNodeHasher, ast: LighterAST, node: LighterASTNode,
                                   nodeChildren: List<LighterASTNode>): Long {
        return getDefaultHash(hasher, nodeChildren)
    }

    // Direct children of a block weigh most, punctuation tokens weigh nothing
    override fun weightOf(ast: LighterAST, node: LighterASTNode) = when {
        // The parent check runs first, so any direct child of a block weighs 3, even a `(` token
        // that would otherwise weigh 0.
        ast.getParent(node)?.tokenType?.toString() == "OPEN_BLOCK" -> 3
        node is LighterASTTokenNode -> when {
            node.text in setOf("(", ")", ".", ",", "[", "]", "+", "=") -> 0
            else -> 1
        }
        else -> 0
    }

    /**
     * No node is treated as edge noise in this scope.
     */
    override fun isEdgeNoise(ast: LighterAST, node: LighterASTNode) = false
}
