// Stand-in for the IDE platform's Splitter: a panel of two components split vertically or horizontally at a proportion.
package com.intellij.openapi.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class Splitter extends JPanel {
  private final boolean myVertical;
  private final float myProportion;
  private JComponent myFirst;
  private JComponent mySecond;

  public Splitter(boolean vertical, float proportion) {
    // No layout: the children are never placed by the proportion, unlike the platform's Splitter,
    // which lays them out by it.
    super(null);
    myVertical = vertical;
    myProportion = proportion;
  }

  public boolean isVertical() { return myVertical; }
  public float getProportion() { return myProportion; }
  public JComponent getFirstComponent() { return myFirst; }
  public JComponent getSecondComponent() { return mySecond; }

  public void setFirstComponent(JComponent component) { myFirst = replace(myFirst, component); }

  public void setSecondComponent(JComponent component) { mySecond = replace(mySecond, component); }

  private JComponent replace(JComponent old, JComponent component) {
    if (old != null) remove(old);
    if (component != null) add(component);
    return component;
  }
}
