// Stand-in for the IDE platform's template Variable.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;

public class Variable {
  private final String myName;
  private final Expression myExpression;
  private final String myExpressionString;
  private final String myDefaultValueString;
  private final boolean myAlwaysStopAt;

  /** The expression string is the expression's text when it was given as text, else empty. */
  public Variable(String name, Expression expression, String expressionString, String defaultValueString, boolean alwaysStopAt) {
    myName = name;
    myExpression = expression;
    myExpressionString = expressionString;
    myDefaultValueString = defaultValueString;
    myAlwaysStopAt = alwaysStopAt;
  }

  public String getName() { return myName; }
  public Expression getExpression() { return myExpression; }
  public String getExpressionString() { return myExpressionString; }
  public String getDefaultValueString() { return myDefaultValueString; }
  public boolean isAlwaysStopAt() { return myAlwaysStopAt; }
}
