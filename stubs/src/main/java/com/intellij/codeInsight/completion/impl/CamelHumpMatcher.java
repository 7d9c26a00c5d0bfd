// Stand-in for the IDE platform's CamelHumpMatcher: a prefix matched ignoring case, an upper-case letter may start a later hump.
package com.intellij.codeInsight.completion.impl;

import com.intellij.codeInsight.completion.PrefixMatcher;

public class CamelHumpMatcher extends PrefixMatcher {
  public CamelHumpMatcher(String prefix) { super(prefix); }

  @Override
  public boolean prefixMatches(String name) { return matches(0, name, 0); }

  private boolean matches(int p, String name, int n) {
    if (p == myPrefix.length()) return true;
    char c = myPrefix.charAt(p);
    for (int i = n; i < name.length() && (i == n || p > 0 && Character.isUpperCase(c)); i++) {
      boolean humpStart = i == n || Character.isUpperCase(name.charAt(i));
      if (humpStart && Character.toLowerCase(c) == Character.toLowerCase(name.charAt(i)) && matches(p + 1, name, i + 1)) return true;
    }
    return false;
  }

  @Override
  public String toString() { return myPrefix; }
}
