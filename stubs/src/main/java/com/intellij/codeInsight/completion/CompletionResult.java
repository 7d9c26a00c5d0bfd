// Stand-in for the IDE platform's CompletionResult: a lookup element with the matcher that let it in.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public class CompletionResult {
  private final LookupElement myElement;
  private final PrefixMatcher myMatcher;

  public CompletionResult(LookupElement element, PrefixMatcher matcher) {
    myElement = element;
    myMatcher = matcher;
  }

  public LookupElement getLookupElement() { return myElement; }
  public PrefixMatcher getPrefixMatcher() { return myMatcher; }
}
