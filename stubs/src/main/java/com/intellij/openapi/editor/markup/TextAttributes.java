// Stand-in for the IDE platform's TextAttributes: colours, effect and font style of highlighted text.
package com.intellij.openapi.editor.markup;

import java.awt.Color;

public class TextAttributes {
  private final Color myForegroundColor;
  private final Color myBackgroundColor;
  private final Color myEffectColor;
  private final EffectType myEffectType;
  private final int myFontType;

  public TextAttributes(Color foregroundColor, Color backgroundColor, Color effectColor, EffectType effectType, int fontType) {
    myForegroundColor = foregroundColor;
    myBackgroundColor = backgroundColor;
    myEffectColor = effectColor;
    myEffectType = effectType;
    myFontType = fontType;
  }

  public Color getForegroundColor() { return myForegroundColor; }
  public Color getBackgroundColor() { return myBackgroundColor; }
  public Color getEffectColor() { return myEffectColor; }
  public EffectType getEffectType() { return myEffectType; }
  /** java.awt.Font.PLAIN, BOLD, ITALIC or BOLD | ITALIC. */
  public int getFontType() { return myFontType; }
}
