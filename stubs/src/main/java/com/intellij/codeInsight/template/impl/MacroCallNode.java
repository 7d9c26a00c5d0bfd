// Stand-in for the IDE platform's MacroCallNode: an expression that calls a macro.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;

public class MacroCallNode extends Expression {
  private final Macro myMacro;

  public MacroCallNode(Macro macro) { myMacro = macro; }

  public Macro getMacro() { return myMacro; }

  /**
   * Passes no parameters; the platform's MacroCallNode passes those added with addParameter.
   */
  @Override
  public Result calculateResult(ExpressionContext context) { return myMacro.calculateResult(new Expression[0], context); }

  @Override
  public LookupElement[] calculateLookupItems(ExpressionContext context) { return myMacro.calculateLookupItems(new Expression[0], context); }
}
