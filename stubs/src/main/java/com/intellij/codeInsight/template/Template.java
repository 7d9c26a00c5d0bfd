// Stand-in for the IDE platform's live Template: a text with $NAME$ variables.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.Variable;

public abstract class Template {
  /** Gives the variable named in the text its expression, default value and whether the caret always stops at it. */
  public abstract Variable addVariable(String name, Expression expression, String defaultValue, boolean isAlwaysStopAt);
}
