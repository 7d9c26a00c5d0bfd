package com.jetbrains.rdserver.ui.converters

import javax.swing.JTable
import javax.swing.event.CellEditorListener
import javax.swing.event.ChangeEvent

/**
 * Copies the editor value into its cell when editing stops; unregisters itself when editing stops
 * or is cancelled.
 */
class RdCellEditorListener(private val row: Int, private val column: Int, private val component: JTable) : CellEditorListener {
  override fun editingStopped(e: ChangeEvent?) {
    val editor = component.getCellEditor(row, column)
    val value = editor.cellEditorValue
    component.setValueAt(value, row, column)
    // Removed after one use, so each registration writes the cell once.
    editor.removeCellEditorListener(this)
  }

  override fun editingCanceled(e: ChangeEvent?) {
    component.editingCanceled(e)
    component.getCellEditor(row, column).removeCellEditorListener(this)
  }
}
