// Stand-in for the IDE platform's HintRenderer: an inlay that shows a text hint.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.editor.EditorCustomElementRenderer;

public class HintRenderer implements EditorCustomElementRenderer {
  private String myText;

  public HintRenderer(String text) { myText = text; }

  public String getText() { return myText; }

  public void setText(String text) { myText = text; }

  @Override
  public String toString() { return "HintRenderer(" + myText + ")"; }
}
