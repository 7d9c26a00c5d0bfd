// Stand-in for the IDE platform's PrefixMatcher: which names the typed prefix lets in.
package com.intellij.codeInsight.completion;

public abstract class PrefixMatcher {
  protected final String myPrefix;

  protected PrefixMatcher(String prefix) { myPrefix = prefix; }

  public String getPrefix() { return myPrefix; }

  public abstract boolean prefixMatches(String name);
}
