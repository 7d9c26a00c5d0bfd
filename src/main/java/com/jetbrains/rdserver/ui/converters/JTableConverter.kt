/*
 * Mirrors a Swing JTable as a BeTreeGrid. Each table column becomes a column definition titled by
 * its header value and sized to fit, and each row becomes a grid line under a root line. Each cell
 * is rendered through its cell editor's component and toBeModel, so edits made in the grid flow
 * back through RdCellEditorListener. RdTableModelListener rebuilds whole updated rows through
 * loadRow.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeColumnDefinition
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.BeTreeConfiguration
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.ide.model.uiautomation.BeTreeSelection
import com.jetbrains.ide.model.uiautomation.BeUnitSize
import com.jetbrains.ide.model.uiautomation.ChildOffsetSize
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions
import com.jetbrains.rdserver.ui.toBeModel
import javax.swing.JTable

class JTableConverter : RdConverter<JTable> {
  override fun convert(component: JTable, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    val config = BeTreeConfiguration(
        component.columnModel.columns.toList().map { column -> BeColumnDefinition(column.headerValue.toString(), BeUnitSize(BeSizingType.Fit)) },
        BeTreeSelection.Multi,
        true,
        ChildOffsetSize.DEFAULT,
        true,
        false
    )

    val root = BeTreeGridLine(listOf())
    // Row index i becomes root child i, and RdTableModelListener relies on this one-to-one order
    // when it replaces rows by index.
    for (indRow in 0 until component.rowCount) {
      root.children.add(loadRow(indRow, component, lifetime))
    }
    val treeGrid = BeTreeGrid(root, config)
    val listener = RdTableModelListener(treeGrid, component, lifetime)
    component.model.addTableModelListener(listener)

    return treeGrid
  }

  companion object {
    internal fun loadRow(indRow: Int, component: JTable, lifetime: Lifetime): BeTreeGridLine {
      val children = MutableList(component.columnCount) {
        val value = component.getValueAt(indRow, it)
        val cellEditor = component.getCellEditor(indRow, it)
        val componentCell = cellEditor.getTableCellEditorComponent(component, value, false, indRow, it)

        // On a model change, the editor component for the same cell is fetched again and receives
        // the write. Afterwards a one-shot RdCellEditorListener is attached, and stopCellEditing
        // triggers it to copy the editor value into the table cell.
        val trackOptions = TrackOptions(
            componentChangeTrack = true,
            modelChangeComponentProvider = {
              val value = component.getValueAt(indRow, it)
              val cellEditor = component.getCellEditor(indRow, it)
              cellEditor.getTableCellEditorComponent(component, value, false, indRow, it)
            },
            afterModelChange = {
              val cellEditor = component.getCellEditor(indRow, it)
              cellEditor.addCellEditorListener(RdCellEditorListener(indRow, it, component))
              cellEditor.stopCellEditing()
            }
        )

        componentCell.toBeModel(trackOptions, lifetime)
      }

      val line = BeTreeGridLine(children)
      // Only a true value reaches the table, where it selects just this row; deselecting in the
      // grid leaves the table selection unchanged.
      line.isSelected.advise(lifetime) {
        if (it) {
          component.setRowSelectionInterval(indRow, indRow)
        }
      }

      return line
    }
  }
}
