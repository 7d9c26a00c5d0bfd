package com.jetbrains.clones.core

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import java.util.Stack

/**
 * A node met in a traverse; children are null until the node is expanded.
 */
internal data class TraverseNode(val node: LighterASTNode, val children: List<LighterASTNode>?)

/**
 * Post-order traverse of a subtree that skips ignored nodes with their subtrees.
 */
internal class SimpleLightAstTraverser(private val ast: LighterAST, val ignore: (LighterASTNode) -> Boolean = NeverIgnore) {
  fun expand(node: LighterASTNode): List<LighterASTNode> = ast.getChildren(node).filterNot(ignore)

  fun traverse(root: LighterASTNode): Sequence<TraverseNode> =
    generateSequence(PostOrderTraverseStep(this, Stack<TraverseNode>().apply { push(TraverseNode(root, null)) }))
}
