// Stand-in for the IDE platform's Gray: shades of gray by level.
package com.intellij.ui;

import java.awt.Color;

public final class Gray extends Color {
  public static final Gray _127 = new Gray(127);

  private Gray(int level) { super(level, level, level); }
}
