/*
 * Rebuilds a GridBagLayout panel as a sparse grid of rows, each a list indexed by column, so
 * callers can read whole rows or columns together with their constraints. Only visible JComponent
 * children are placed, and cells that no component fills stay null.
 */
package com.jetbrains.rdserver.ui.converters

import java.awt.GridBagLayout
import javax.swing.JComponent
import javax.swing.JPanel

class GridBagLayoutConverter(panel: JPanel) {

  val grid = mutableListOf<MutableList<JComponent?>>()

  private val layout = panel.layout as GridBagLayout

  init {
    var prevX = -1
    var prevY = -1
    panel.components.forEach {
      if (it.isVisible && it is JComponent) {
        val constraints = layout.getConstraints(it)
        var curX = constraints.gridx
        var curY = constraints.gridy

        // A negative gridx or gridy is placed one past the previous component's coordinate. For
        // example, after a component at (2,0), one with both values negative lands at (3,1).
        if (curX < 0) curX = prevX + 1
        if (curY < 0) curY = prevY + 1

        storeComponent(curX, curY, it)

        prevX = curX
        prevY = curY
      }
    }
  }

  private fun storeComponent(x: Int, y: Int, component: JComponent) {
    while (grid.size <= y) grid.add(mutableListOf())
    val row = grid[y]
    while (row.size <= x) row.add(null)
    row[x] = component
  }

  val columnCount get() = grid.map { it.size }.maxOrNull() ?: 0

  fun getRow(row: Int) = grid[row].filterNotNull().map { it to layout.getConstraints(it) }

  fun getColumn(column: Int) = grid.mapNotNull { it.getOrNull(column) }.map { it to layout.getConstraints(it) }

  fun getColumnWeight(column: Int) = grid.mapNotNull { it.getOrNull(column) }.map { layout.getConstraints(it).weightx }.maxOrNull() ?: 1.0

}
