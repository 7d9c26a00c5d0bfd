package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JTable
import javax.swing.event.TableModelEvent
import javax.swing.event.TableModelListener

class RdTableModelListener(val table: BeTreeGrid, val component: JTable, val lifetime: Lifetime)  : TableModelListener {
  override fun tableChanged(e: TableModelEvent) {
    // Reload the affected rows when whole rows were updated
    if (e.type == TableModelEvent.UPDATE && e.column == TableModelEvent.ALL_COLUMNS) {
      // The range is inclusive and assumes grid children match table rows one-to-one; it is cut to
      // the rows both have, so a whole-data or header-row event reloads what is there. Inserts,
      // deletes and single-column updates are ignored.
      for (indRow in maxOf(e.firstRow, 0)..minOf(e.lastRow, component.rowCount - 1, table.fakeRoot.children.size - 1)) {
        table.fakeRoot.children[indRow] = JTableConverter.loadRow(indRow, component, lifetime)
      }
    }
  }
}
