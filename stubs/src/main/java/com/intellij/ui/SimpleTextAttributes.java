// Stand-in for the IDE platform's SimpleTextAttributes: style flags and foreground colour of a text fragment.
package com.intellij.ui;

import java.awt.Color;

public final class SimpleTextAttributes {
  public static final int STYLE_PLAIN = 0;
  public static final int STYLE_BOLD = 1;
  public static final int STYLE_ITALIC = 2;
  public static final int STYLE_STRIKEOUT = 4;
  public static final int STYLE_UNDERLINE = 8;
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null);

  private final int myStyle;
  private final Color myFgColor;

  /**
   * Keeps any style bits unchecked, while the platform's constructor throws
   * IllegalArgumentException for bits outside its defined styles.
   */
  public SimpleTextAttributes(int style, Color fgColor) {
    myStyle = style;
    myFgColor = fgColor;
  }

  public Color getFgColor() { return myFgColor; }
  public boolean isBold() { return (myStyle & STYLE_BOLD) != 0; }
  public boolean isItalic() { return (myStyle & STYLE_ITALIC) != 0; }
  public boolean isStrikeout() { return (myStyle & STYLE_STRIKEOUT) != 0; }
  public boolean isUnderline() { return (myStyle & STYLE_UNDERLINE) != 0; }
}
