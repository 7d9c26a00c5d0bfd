// Stand-in for the IDE platform's TextResult: a computed text.
package com.intellij.codeInsight.template;

public class TextResult implements Result {
  private final String myText;

  public TextResult(String text) { myText = text; }

  @Override
  public String toString() { return myText; }
}
