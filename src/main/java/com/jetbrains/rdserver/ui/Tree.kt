/*
 * Holds a tree in which each node keeps a head value and an ordered child list, leafs. get walks a
 * path of child positions down to a head, and toString prints a depth-first outline labelled with
 * those same paths.
 */
package com.jetbrains.rdserver.ui

import java.util.ArrayDeque

internal class Tree<T>(val head: T) where T: Any {
    val leafs: MutableList<Tree<T>> = mutableListOf()

    // idString is a colon-separated path of 1-based leaf indices
    fun get(idString: String): T {
        // Empty segments are dropped, so "" or ":" returns this node's head. ":2:1" takes the
        // second child and then its first child. A non-numeric segment throws
        // NumberFormatException, and a position past the end throws IndexOutOfBoundsException.
        val list = idString.split(":").filter { it.isNotEmpty() }
        var result = this
        list.forEach {
            result = result.leafs[it.toInt() - 1]
        }
        return result.head
    }

    override fun toString(): String {
        val stack = ArrayDeque<Triple<Tree<T>, Int, String>>()
        stack.add(Triple(this, 0, ""))

        val resultBuilder = StringBuilder()

        while (stack.isNotEmpty()) {
            val (element, depth, id) = stack.removeLast()
            // Each line is indented by its depth, then marked "+" if the node has children or "-"
            // if it has none, then followed by the head's simple class name.
            resultBuilder.append(" ".repeat(depth))
                .append(if (element.leafs.isEmpty()) "-" else "+")
                .append(element.head::class.java.simpleName)
                .append(" | $id\n")

            // Children are pushed in reverse order so the first child is popped first. Because
            // index counts over the reversed list, leafs.size - index restores the 1-based
            // position: with three children, index 0 is child 3.
            element.leafs.reversed().forEachIndexed { index, value ->
                stack.add(Triple(value, depth + 1, "$id:${element.leafs.size - index}"))
            }
        }

        return resultBuilder.toString()
    }
}
