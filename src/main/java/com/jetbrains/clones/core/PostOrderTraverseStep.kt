/*
 * Walks a tree in post-order from a caller-seeded stack. Each call pops entries until it finds one
 * whose children are already known, then returns it.
 */
package com.jetbrains.clones.core

import com.intellij.lang.LighterASTNode
import java.util.Stack

/**
 * Stages of post-order traverse
 */
internal class PostOrderTraverseStep(private val traverser: SimpleLightAstTraverser,
                                     private val stack: Stack<TraverseNode>) : () -> TraverseNode? {
  /**
   * Returns next post-order node or null if traverse finished
   */
  override fun invoke(): TraverseNode? {
    while (stack.isNotEmpty()) {
      val head: TraverseNode = stack.pop()

      // Ignored nodes are dropped unexpanded, so their whole subtree is skipped.
      if (traverser.ignore(head.node)) {
        continue
      }
      else if (head.children != null) {
        return head
      }
      else {
        // The node goes back with its children so it pops again only after they finish; reversing
        // makes the first child pop first.
        val children = traverser.expand(head.node)
        stack.push(TraverseNode(head.node, children))
        children.map { TraverseNode(it, null) }.reversed().forEach { stack.push(it) }
      }
    }
    return null
  }
}
