// Stand-in for the IDE platform's JBComboBoxTableCellEditorComponent: a table cell editor choosing one of its options.
package com.intellij.ui.components.editors;

import com.intellij.util.Function;

import javax.swing.JLabel;

public class JBComboBoxTableCellEditorComponent extends JLabel {
  private Object[] myOptions = new Object[0];
  private Object myValue;
  private Function<Object, String> myToString = String::valueOf;

  public Object[] getOptions() { return myOptions; }
  public void setOptions(Object... options) { myOptions = options; }
  public Function<Object, String> getToString() { return myToString; }
  public void setToString(Function<Object, String> toString) { myToString = toString; }
  public Object getEditorValue() { return myValue; }

  /** The chosen value; the label shows it. */
  public void setDefaultValue(Object value) {
    myValue = value;
    setText(myToString.fun(value));
  }
}
