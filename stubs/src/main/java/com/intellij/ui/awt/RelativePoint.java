// Stand-in for the IDE platform's RelativePoint: a point in a component's coordinates (only the component is read).
package com.intellij.ui.awt;

import java.awt.Component;
import java.awt.Point;

public class RelativePoint {
  private final Component myComponent;

  public RelativePoint(Component component, Point point) { myComponent = component; }

  public Component getComponent() { return myComponent; }
}
