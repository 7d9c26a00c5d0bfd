// Stand-in for the IDE platform's LookupElementPresentation: how a lookup item is shown.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

public class LookupElementPresentation {
  private Icon myIcon;
  private String myItemText;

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
}
