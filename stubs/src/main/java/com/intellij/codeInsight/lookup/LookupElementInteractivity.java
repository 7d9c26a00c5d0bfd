// Stand-in for the IDE platform's LookupElementInteractivity: whether inserting an item asks the user for more.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.util.Key;

public interface LookupElementInteractivity {
  Key<LookupElementInteractivity> KEY = Key.create("LookupElementInteractivity");

  boolean isInsertHandlerInteractive(LookupElement element);
}
