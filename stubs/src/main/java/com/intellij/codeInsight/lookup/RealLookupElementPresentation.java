// Stand-in for the IDE platform's RealLookupElementPresentation: a presentation for a lookup of a given width.
package com.intellij.codeInsight.lookup;

public class RealLookupElementPresentation extends LookupElementPresentation {
  /** Nothing is measured here, so no text is cut to the width. */
  public RealLookupElementPresentation(int maximumWidth, Object normalMetrics, Object boldMetrics, Object lookup) {}
}
