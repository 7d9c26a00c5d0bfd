package com.jetbrains.clones.core

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.jetbrains.clones.languagescope.DuplicateScope

class LightAstNodeHasher(private val scope: DuplicateScope, private val ast: LighterAST) {
  /**
   * Computes hash and weight of a leaf node and caches them
   */
  private fun computeAndCacheLeaf(node: LighterASTTokenNode) {
    val hash = computeLeafHash(node)
    val weight = scope.weightOf(ast, node)
    cache[node] = HashInfo(hash, weight)
  }

  /**
   * Computes hash via language specific function; weight is the children's weight plus the node's own
   */
  private fun computeAndCacheNode(node: LighterASTNode, nodeChildren: List<LighterASTNode>) {
    val hash = scope.getNormalizedHash(this, ast, node, nodeChildren)
    // Children are hashed lazily by getHashInfo, so weight sums over the filtered children plus
    // the node itself: children weighing 2 and 3 with own weight 1 give 6.
    val weight = nodeChildren.fold(0) { acc, it -> acc + getHashInfo(it).weight } + scope.weightOf(ast, node)
    cache[node] = HashInfo(hash, weight)
  }

  private val cache: MutableMap<LighterASTNode, HashInfo> = HashMap()

  fun computeAndCache(node: LighterASTNode, children: List<LighterASTNode>) {
    if (node is LighterASTTokenNode) {
      computeAndCacheLeaf(node)
    }
    else {
      computeAndCacheNode(node, children)
    }
  }

  fun getHashInfo(node: LighterASTNode): HashInfo {
    // Each node is computed once; noise children are filtered out, so they add neither hash nor
    // weight to the parent.
    if (!cache.containsKey(node)) {
      val children = ast.getChildren(node)
      val indexedChildren = children.filter {
        !scope.isNoise(ast, it)
      }
      computeAndCache(node, indexedChildren)
    }
    // computeAndCache stores an entry for every node it is given, so the lookup is non-null here.
    return cache[node]!!
  }

  fun getRangeInfo(nodes: List<LighterASTNode>): HashInfo {
    require(nodes.isNotEmpty())
    // A single node keeps its own info rather than a longHash over one element, so a one-node
    // range matches that node.
    if (nodes.size == 1) return getHashInfo(nodes.first())
    val hashNodes = nodes.map { getHashInfo(it) }
    val hash = hashNodes.map { it.hash }.longHash()
    val weight = hashNodes.fold(0) { acc, it -> acc + it.weight }
    return HashInfo(hash, weight)
  }

  /**
   * Anonymous leaf node receives its token type index.
   * Not anonymous leaf node receives its text hash.
   */
  private fun computeLeafHash(node: LighterASTTokenNode): Long {
    // Anonymized leaves hash by token type, so tokens of the same type with different text still
    // match.
    if (!scope.isAnonymized(ast, node)) {
      return node.text.hashCode().toLong()
    }
    else {
      return node.tokenType.index.toLong()
    }
  }
}
