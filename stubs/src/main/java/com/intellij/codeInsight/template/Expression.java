// Stand-in for the IDE platform's live-template Expression: computes a variable's value and the items to choose from.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.lookup.LookupElement;

public abstract class Expression {
  public abstract Result calculateResult(ExpressionContext context);

  /** The items to choose from, or null when there is no choice. */
  public LookupElement[] calculateLookupItems(ExpressionContext context) { return null; }
}
