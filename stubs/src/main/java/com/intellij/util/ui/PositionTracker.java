// Stand-in for the IDE platform's PositionTracker: follows where a popup of a component belongs.
package com.intellij.util.ui;

import java.awt.Component;

public class PositionTracker<T> {
  private final Component myComponent;

  public PositionTracker(Component component) { myComponent = component; }

  public Component getComponent() { return myComponent; }
}
