/*
 * Ignore predicate that rejects no node, so every node is traversed.
 */
package com.jetbrains.clones.core

import com.intellij.lang.LighterASTNode

internal object NeverIgnore : (LighterASTNode) -> Boolean {
  override fun invoke(node: LighterASTNode): Boolean {
    return false
  }
}
