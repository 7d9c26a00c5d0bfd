package com.jetbrains.clones.core

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.clones.languagescope.DuplicateScope

/**
 * A fragment of a file: its hash and weight, and its range.
 */
data class HashedFragment(val info: HashInfo, val range: TextRange)

/**
 * Finds the hashed fragments of one file's tree as its duplicate scope defines them.
 */
class DuplicateProcessor(val project: Project, val ast: LighterAST, val file: VirtualFile, val scope: DuplicateScope) {
  val hasher = LightAstNodeHasher(scope, ast)

  /**
   * Every fragment inside the scope's indexed elements that weighs at least the index's window size: each
   * inseparable node that is not ignored, and the windows over a separable node's children, edge noise trimmed.
   */
  fun findFragments(): List<HashedFragment> {
    val minWeight = scope.indexConfiguration.windowSize
    val traverser = SimpleLightAstTraverser(ast) { scope.isNoise(ast, it) }
    return scope.findIndexedElements(ast).flatMap { element ->
      traverser.traverse(element).flatMap { candidates(it).asSequence() }
        .filter { nodes -> nodes.isNotEmpty() && !(nodes.size == 1 && scope.isIgnoredAsDuplicate(ast, nodes[0])) }
        .map { nodes -> HashedFragment(hasher.getRangeInfo(nodes), TextRange(nodes.first().startOffset, nodes.last().endOffset)) }
        .filter { it.info.weight >= minWeight }
        .distinctBy { it.range }
        .toList()
    }
  }

  private fun candidates(traverseNode: TraverseNode): List<List<LighterASTNode>> {
    val node = traverseNode.node
    if (scope.isInseparableAsDuplicate(ast, node)) return listOf(listOf(node))
    return traverseNode.children.orEmpty()
      .weightedWindow(scope.indexConfiguration.windowSize) { hasher.getHashInfo(it).weight }
      .map { window -> window.dropWhile { scope.isEdgeNoise(ast, it) }.dropLastWhile { scope.isEdgeNoise(ast, it) } }
  }
}
