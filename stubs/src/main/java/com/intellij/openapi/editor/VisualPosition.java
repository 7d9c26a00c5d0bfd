// Stand-in for the IDE platform's VisualPosition: a line and a column as shown, from 0.
package com.intellij.openapi.editor;

public class VisualPosition {
  public final int line;
  public final int column;

  public VisualPosition(int line, int column) {
    this.line = line;
    this.column = column;
  }
}
