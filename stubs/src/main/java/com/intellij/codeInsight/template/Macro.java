// Stand-in for the IDE platform's live-template Macro: a named function a variable's expression calls.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.lookup.LookupElement;

public abstract class Macro {
  public abstract String getName();

  public abstract Result calculateResult(Expression[] params, ExpressionContext context);

  public LookupElement[] calculateLookupItems(Expression[] params, ExpressionContext context) { return null; }
}
