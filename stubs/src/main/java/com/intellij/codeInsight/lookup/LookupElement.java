// Stand-in for the IDE platform's LookupElement: an item of a lookup list.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.util.UserDataHolderBase;

public abstract class LookupElement extends UserDataHolderBase {
  public abstract String getLookupString();

  /** What the item stands for; by default its lookup string. */
  public Object getObject() { return getLookupString(); }

  /** Fills the presentation; by default the item text is the lookup string. */
  public void renderElement(LookupElementPresentation presentation) { presentation.setItemText(getLookupString()); }

  @Override
  public String toString() { return getLookupString(); }
}
