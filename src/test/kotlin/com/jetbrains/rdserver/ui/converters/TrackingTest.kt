/*
 * Tests the links that toBeModel sets up between Swing and the model. With both TrackOptions flags
 * off, neither side follows the other. Tree lines get their own node's text and stop following
 * selection once the conversion lifetime ends. A combo box index out of range is ignored, but the
 * hooks still run. Table rows are reloaded on row and data events, frontend edits are written
 * back, and cells follow moved columns.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.ui.components.editors.JBComboBoxTableCellEditorComponent
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.TrackOptions
import com.jetbrains.rdserver.ui.toBeModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import javax.swing.JTable
import javax.swing.JTextField
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreePath
import javax.swing.table.DefaultTableModel

class TrackingTest {
  @Test
  fun `tracking switched off sends nothing back`() {
    val field = JTextField("swing")
    // Both tracking flags are false, so no listener links the two sides.
    val box = field.toBeModel(TrackOptions(componentChangeTrack = false, modelChangeTrack = false)) as BeTextBox
    box.text.set("model")
    assertEquals("swing", field.text)
    field.text = "typed"
    field.postActionEvent()
    // The box keeps its own "model" value after the Swing edit.
    assertEquals("model", box.text.value)
  }

  @Test
  fun `tree lines keep their own node text although the renderer is shared`() {
    val root = DefaultMutableTreeNode("root").apply { add(DefaultMutableTreeNode("child1")); add(DefaultMutableTreeNode("child2")) }
    // texts flattens a line and its children depth first into their plain text.
    fun texts(line: BeTreeGridLine): List<String> =
      listOf((line.cells.single() as BeRichText).text.value.parts.joinToString("") { it.text }) + line.children.flatMap { texts(it) }
    // The hidden root leaves child1 and child2 as top lines, each with its own text from the one
    // shared renderer.
    assertEquals(listOf("child1", "child2"), (JTree(root).toBeModel() as BeTreeGrid).fakeRoot.children.flatMap { texts(it) })

    val tree = JTree(root)
    // A nested lifetime bounds the conversion, so terminating it ends the tracking.
    val converted = Lifetime.Eternal.createNestedDef()
    val line = (tree.toBeModel(lifetime = converted.lifetime) as BeTreeGrid).fakeRoot.children[0]
    converted.terminate()
    tree.selectionPath = TreePath(arrayOf(root, root.firstChild))
    // A selection made after termination no longer reaches the line.
    assertEquals(false, line.isSelected.value)
  }

  @Test
  fun `combo box index out of range changes nothing but runs the hooks`() {
    val editor = JBComboBoxTableCellEditorComponent().apply { setOptions("a", "b"); setDefaultValue("a") }
    var hooks = 0
    val combo = editor.toBeModel(TrackOptions(beforeModelChange = { hooks++ }, afterModelChange = { hooks++ })) as BeComboBox
    // Index 0 matches the default "a", and the hooks already ran twice, once before and once
    // after, while the initial value was set.
    assertEquals(listOf(0, 2), listOf(combo.selectedIndex.value, hooks))
    // Index 5 is past the two options. The value stays "a", but both hooks run, bringing the count
    // from 2 to 4.
    combo.selectedIndex.set(5)
    assertEquals("a", editor.editorValue)
    assertEquals(4, hooks)
    combo.selectedIndex.set(1)
    // An index in range, 1, selects "b".
    assertEquals("b", editor.editorValue)
  }

  @Test
  fun `table listener reloads updated rows only`() {
    val model = DefaultTableModel(arrayOf(arrayOf<Any>("a", "1"), arrayOf<Any>("b", "2")), arrayOf("Key", "Value"))
    val rows = (JTable(model).toBeModel() as BeTreeGrid).fakeRoot.children
    val before = rows.toList()
    model.setValueAt("z", 1, 0)
    // DefaultTableModel.setValueAt fires a one-cell update, and the grid is expected to keep every
    // row object through it.
    assertEquals(before, rows.toList())
    model.fireTableRowsUpdated(1, 1)
    assertSame(before[0], rows[0])
    assertNotSame(before[1], rows[1])
    assertEquals("z", (rows[1].cells[0] as BeTextBox).text.value)
    val reloaded = rows.toList()
    model.addRow(arrayOf<Any>("c", "3"))
    // addRow fires an insert, and the grid is expected not to add a line for it.
    assertEquals(reloaded, rows.toList())
    (rows[0].cells[1] as BeTextBox).text.set("1-edited")
    // An edit on the grid is written into the model cell at row 0, column 1.
    assertEquals("1-edited", model.getValueAt(0, 1))
    model.fireTableDataChanged() // all data: the rows that the grid and the table both have are reloaded
    // The reloaded row 0 shows the edited value that the model now holds.
    assertEquals("1-edited", (rows[0].cells[1] as BeTextBox).text.value)
  }

  @Test
  fun `table cells follow moved columns, and a cancelled edit leaves other cells of its column alone`() {
    val model = object : DefaultTableModel(arrayOf(arrayOf<Any>("a", 1), arrayOf<Any>("b", 2)), arrayOf("Key", "N")) {
      // Column 1 reports Integer, so its cells are parsed as numbers when an edit stops.
      override fun getColumnClass(column: Int) = if (column == 1) Integer::class.java else String::class.java
    }
    // moveColumn(0, 1) shows model column 1, "N", as view column 0.
    val table = JTable(model).apply { moveColumn(0, 1) }
    val rows = (table.toBeModel() as BeTreeGrid).fakeRoot.children
    // View column 0 shows model column 1, so row 0 reads "1".
    assertEquals("1", (rows[0].cells[0] as BeTextBox).text.value)
    (rows[0].cells[0] as BeTextBox).text.set("x") // not a number: the edit does not stop
    // The edit with "x" is still open and is cancelled here.
    table.getCellEditor(0, 0).cancelCellEditing()
    (rows[1].cells[0] as BeTextBox).text.set("5")
    // The cancelled edit leaves row 0 at 1, while row 1 of the same column takes 5 as an Integer.
    assertEquals(listOf<Any>(1, 5), listOf(model.getValueAt(0, 1), model.getValueAt(1, 1)))
  }
}
