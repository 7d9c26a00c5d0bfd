// Stand-in for the IDE platform's LookupElementPresentation: how a lookup item is shown.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class LookupElementPresentation {
  private Icon myIcon;
  private String myItemText;
  private String myTypeText;
  private Color myItemTextForeground = Color.BLACK;
  private boolean myBold, myItalic, myUnderlined, myStrikeout;
  private final List<TextFragment> myTail = new ArrayList<>();

  /** The presentation the element renders into a fresh one. */
  public static LookupElementPresentation renderElement(LookupElement element) {
    LookupElementPresentation presentation = new LookupElementPresentation();
    element.renderElement(presentation);
    return presentation;
  }

  public Icon getIcon() { return myIcon; }
  public void setIcon(Icon icon) { myIcon = icon; }
  public String getItemText() { return myItemText; }
  public void setItemText(String text) { myItemText = text; }
  public String getTypeText() { return myTypeText; }
  public void setTypeText(String text) { myTypeText = text; }
  public Color getItemTextForeground() { return myItemTextForeground; }
  public void setItemTextForeground(Color color) { myItemTextForeground = color; }
  public boolean isItemTextBold() { return myBold; }
  public void setItemTextBold(boolean bold) { myBold = bold; }
  public boolean isItemTextItalic() { return myItalic; }
  public void setItemTextItalic(boolean italic) { myItalic = italic; }
  public boolean isItemTextUnderlined() { return myUnderlined; }
  public void setItemTextUnderlined(boolean underlined) { myUnderlined = underlined; }
  public boolean isStrikeout() { return myStrikeout; }
  public void setStrikeout(boolean strikeout) { myStrikeout = strikeout; }
  public List<TextFragment> getTailFragments() { return myTail; }
  public void appendTailText(String text, boolean grayed) { myTail.add(new TextFragment(text, grayed, false, Color.BLACK)); }

  /** A piece of the tail text: grayed, italic, or in its own colour. */
  public static class TextFragment {
    public final String text;
    public final boolean isGrayed, isItalic;
    public final Color foregroundColor;

    public TextFragment(String text, boolean grayed, boolean italic, Color foreground) {
      this.text = text;
      isGrayed = grayed;
      isItalic = italic;
      foregroundColor = foreground;
    }
  }
}
