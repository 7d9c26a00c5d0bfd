// Stand-in for the IDE platform's JBUI: sizes scaled for the screen (scale 1 here) and borders.
package com.intellij.util.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class JBUI {
  public static int scale(int size) { return size; }

  public static class Borders {
    public static Border empty(int offset) { return BorderFactory.createEmptyBorder(offset, offset, offset, offset); }
  }
}
