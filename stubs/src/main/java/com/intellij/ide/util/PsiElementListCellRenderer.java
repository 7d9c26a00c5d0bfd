// Stand-in for the IDE platform's PsiElementListCellRenderer: a list cell of a PSI element's name (west) and container (east).
package com.intellij.ide.util;

import com.intellij.psi.PsiElement;
import com.intellij.ui.SimpleColoredComponent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import java.awt.BorderLayout;
import java.awt.Component;

public abstract class PsiElementListCellRenderer<T extends PsiElement> extends JPanel implements ListCellRenderer<T> {
  protected PsiElementListCellRenderer() { super(new BorderLayout()); }

  public abstract String getElementText(T element);

  /** The text of what holds the element, or null for none. */
  protected abstract String getContainerText(T element, String name);

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean isSelected, boolean cellHasFocus) {
    removeAll();
    SimpleColoredComponent name = new SimpleColoredComponent();
    name.append(getElementText(value));
    add(name, BorderLayout.WEST);
    String container = getContainerText(value, getElementText(value));
    if (container != null) {
      DefaultListCellRenderer east = new DefaultListCellRenderer();
      east.setText(container);
      add(east, BorderLayout.EAST);
    }
    return this;
  }
}
