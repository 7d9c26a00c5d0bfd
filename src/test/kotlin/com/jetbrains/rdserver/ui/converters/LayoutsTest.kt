/*
 * Tests how toBeModel turns Swing layouts into grids. shape reduces a grid to its orientation and
 * the sizing type of each item, panel builds a JPanel with constrained children, and cell builds
 * GridBagConstraints. The expected results are these: BorderLayout sides nest into grids with the
 * centre filling, GridBag rows and columns fill where a weight is set, Box and Flow children fit,
 * and GridLayout gives an empty horizontal grid.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeSizingType.Fill
import com.jetbrains.ide.model.uiautomation.BeSizingType.Fit
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.GridOrientation.Horizontal
import com.jetbrains.ide.model.uiautomation.GridOrientation.Vertical
import com.jetbrains.rdserver.ui.toBeModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.BorderLayout
import java.awt.FlowLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.GridLayout
import java.awt.LayoutManager
import javax.swing.BoxLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

class LayoutsTest {
  private fun grid(control: BeControl) = control as BeGrid
  /**
   * A control that is not a BeGrid fails the cast, which also checks the control's kind.
   */
  private fun shape(control: BeControl) = grid(control).let { g -> g.orientation to g.items.value.map { it.size.type } }

  private fun panel(layout: LayoutManager?, vararg children: Pair<java.awt.Component, Any?>) =
    JPanel(layout).apply { children.forEach { (c, constraints) -> add(c, constraints) } }

  /**
   * Only gridx, gridy and weightx are set; every other constraint keeps its default.
   */
  private fun cell(x: Int, y: Int, weightx: Double) = GridBagConstraints().apply { gridx = x; gridy = y; this.weightx = weightx }

  @Test
  fun `border layout with one side filled gives that child`() {
    // A lone child in one side region comes back as that child's own control, with no grid around
    // it.
    assertTrue(panel(BorderLayout(), JTextField() to BorderLayout.EAST).toBeModel() is BeTextBox)
    val full = panel(BorderLayout(), JLabel("n") to BorderLayout.NORTH, JLabel("c") to BorderLayout.CENTER, JLabel("w") to BorderLayout.WEST)
    // With NORTH, CENTER and WEST, the panel is a vertical grid of north (Fit) and the rest
    // (Fill). The rest is a horizontal grid of west (Fit) and centre (Fill).
    assertEquals(Vertical to listOf(Fit, Fill), shape(full.toBeModel()))
    assertEquals(Horizontal to listOf(Fit, Fill), shape(grid(full.toBeModel()).items.value[1].control))
  }

  @Test
  fun `grid bag rows, columns and weights`() {
    val row = panel(GridBagLayout(), JLabel() to cell(0, 0, 0.0), JTextField() to cell(1, 0, 1.0))
    // One row with weights 0 and 1 gives a horizontal grid of Fit then Fill.
    assertEquals(Horizontal to listOf(Fit, Fill), shape(row.toBeModel()))
    val column = panel(GridBagLayout(), JLabel() to cell(0, 0, 1.0), JLabel() to cell(0, 1, 0.0))
    // One column with weights 1 and 0 gives a vertical grid of Fill then Fit.
    assertEquals(Vertical to listOf(Fill, Fit), shape(column.toBeModel()))
    val table = panel(GridBagLayout(), JLabel() to cell(0, 0, 0.0), JTextField() to cell(1, 0, 1.0),
                      JLabel() to cell(0, 1, 0.0), JTextField() to cell(1, 1, 0.0))
    // The 2×2 table becomes a horizontal grid of columns. Column 0 has only weight 0, so it is
    // Fit; column 1 has a 1.0 cell, so it is Fill.
    val columns = table.toBeModel()
    assertEquals(Horizontal to listOf(Fit, Fill), shape(columns))
    // Inside column 1, the weight 1.0 row is Fill and the weight 0 row is Fit.
    assertEquals(Vertical to listOf(Fill, Fit), shape(grid(columns).items.value[1].control))
    // An empty GridBag panel gives a horizontal grid with no items.
    assertEquals(Horizontal to emptyList<Any>(), shape(JPanel(GridBagLayout()).toBeModel()))
  }

  @Test
  fun `box, flow and unknown layouts`() {
    val box = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS); add(JLabel()); add(JLabel()) }
    assertEquals(Vertical to listOf(Fit, Fit), shape(box.toBeModel()))
    // LINE_AXIS turns the same box horizontal, and both children still fit.
    box.layout = BoxLayout(box, BoxLayout.LINE_AXIS)
    assertEquals(Horizontal to listOf(Fit, Fit), shape(box.toBeModel()))
    assertEquals(Horizontal to listOf(Fit, Fit), shape(panel(FlowLayout(), JLabel() to null, JTextField() to null).toBeModel()))
    // GridLayout is not mapped, so its child is dropped and an empty horizontal grid is left.
    assertEquals(Horizontal to emptyList<Any>(), shape(panel(GridLayout(1, 1), JLabel() to null).toBeModel()))
  }
}
