// Stand-in for the IDE platform's CheckBoxList: items shown as check boxes; clicking a box ticks or unticks it and tells the listener.
package com.intellij.ui;

import javax.swing.*;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class CheckBoxList<T> extends JList<JCheckBox> {
  private final DefaultListModel<JCheckBox> myBoxes = new DefaultListModel<>();
  private final List<T> myItems = new ArrayList<>();
  private CheckBoxListListener myListener;

  public CheckBoxList() {
    setModel(myBoxes);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setCellRenderer((list, box, index, selected, focused) -> {
      box.setBackground(selected ? getSelectionBackground() : getBackground());
      box.setForeground(selected ? getSelectionForeground() : getForeground());
      return box;
    });
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        int index = locationToIndex(e.getPoint());
        // the box is at the row's start and about as wide as the row is high
        Rectangle cell = index < 0 ? null : getCellBounds(index, index);
        if (cell != null && cell.contains(e.getPoint()) && e.getX() - cell.x < cell.height) toggle(index);
      }
    });
  }

  public interface CheckBoxListListener {
    void checkBoxSelectionChanged(int index, boolean value);
  }

  public void setCheckBoxListListener(CheckBoxListListener listener) { myListener = listener; }

  public void addItem(T item, String text, boolean selected) {
    myItems.add(item);
    myBoxes.addElement(new JCheckBox(text, selected));
  }

  public int getItemsCount() { return myItems.size(); }

  public T getItemAt(int index) { return myItems.get(index); }

  /** Ticks or unticks the item's box without telling the listener. */
  public void setItemSelected(T item, boolean selected) {
    myBoxes.get(myItems.indexOf(item)).setSelected(selected);
    repaint();
  }

  private void toggle(int index) {
    JCheckBox box = myBoxes.get(index);
    box.setSelected(!box.isSelected());
    if (myListener != null) myListener.checkBoxSelectionChanged(index, box.isSelected());
    repaint();
  }
}
