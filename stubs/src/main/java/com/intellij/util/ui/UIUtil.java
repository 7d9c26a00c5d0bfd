// Stand-in for the IDE platform's UIUtil.
package com.intellij.util.ui;

import javax.swing.JComponent;
import java.awt.Component;
import java.awt.Container;
import javax.swing.SwingUtilities;

public class UIUtil {
  /** Runs at once on the Swing event thread, else later on it. */
  public static void invokeLaterIfNeeded(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else SwingUtilities.invokeLater(runnable);
  }

  /** The client property of a Swing component, null for anything else. */
  public static Object getClientProperty(Object component, Object key) {
    return component instanceof JComponent ? ((JComponent)component).getClientProperty(key) : null;
  }

  /** Enables or disables the component, and with {@code recursively} everything inside it. */
  public static void setEnabled(Component component, boolean enabled, boolean recursively) {
    component.setEnabled(enabled);
    if (recursively && component instanceof Container) {
      for (Component child : ((Container)component).getComponents()) setEnabled(child, enabled, true);
    }
  }
}
