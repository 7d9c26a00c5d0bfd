// Stand-in for the IDE platform's CamelHumpMatcher: here a plain prefix, matched ignoring case.
package com.intellij.codeInsight.completion.impl;

import com.intellij.codeInsight.completion.PrefixMatcher;

public class CamelHumpMatcher extends PrefixMatcher {
  public CamelHumpMatcher(String prefix) { super(prefix); }

  @Override
  public boolean prefixMatches(String name) { return name.regionMatches(true, 0, myPrefix, 0, myPrefix.length()); }

  @Override
  public String toString() { return myPrefix; }
}
