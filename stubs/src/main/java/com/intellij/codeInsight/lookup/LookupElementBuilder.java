// Stand-in for the IDE platform's LookupElementBuilder: a lookup item of a string, with an optional icon.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private final Icon myIcon;

  private LookupElementBuilder(String lookupString, Icon icon) {
    myLookupString = lookupString;
    myIcon = icon;
  }

  public static LookupElementBuilder create(String lookupString) { return new LookupElementBuilder(lookupString, null); }

  public LookupElementBuilder withIcon(Icon icon) { return new LookupElementBuilder(myLookupString, icon); }

  @Override public String getLookupString() { return myLookupString; }

  @Override
  public void renderElement(LookupElementPresentation presentation) {
    super.renderElement(presentation);
    presentation.setIcon(myIcon);
  }
}
