package com.jetbrains.rdserver.ui

import java.awt.Component
import java.util.ArrayDeque
import javax.swing.JComponent

// Builds the tree of this component and its children, descending only into JComponents
internal fun Component.explore(): Tree<Component>
{
  // Explicit stack instead of recursion, so deep hierarchies do not grow the call stack.
  val stack = ArrayDeque<Tree<Component>>()
  val result = Tree<Component>(this)
  stack.add(result)
  while (!stack.isEmpty()) {
    val elementTree = stack.removeLast()
    val element = elementTree.head
    // Non-JComponent nodes stay in the tree as leaves with no children.
    if (element !is JComponent) continue
    val components = element.components
    for (c in components) {
      val node = Tree<Component>(c)
      elementTree.leafs.add(node)
      stack.add(node)
    }
  }

  return result
}
