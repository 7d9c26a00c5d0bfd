// Stand-in for the IDE platform's CompletionLookupArranger: gathers results and orders their items by name.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CompletionLookupArranger {
  private final Map<LookupElement, PrefixMatcher> myItems = new LinkedHashMap<>();

  public synchronized void addElement(CompletionResult result) { myItems.put(result.getLookupElement(), result.getPrefixMatcher()); }

  public synchronized PrefixMatcher itemMatcher(LookupElement item) { return myItems.get(item); }

  /** The items so far, ordered by lookup string ignoring case, with the index of the one to select. */
  public synchronized Pair<List<LookupElement>, Integer> arrangeItems() {
    List<LookupElement> items = new ArrayList<>(myItems.keySet());
    items.sort(Comparator.comparing(LookupElement::getLookupString, String.CASE_INSENSITIVE_ORDER));
    return new Pair<>(items, 0);
  }
}
