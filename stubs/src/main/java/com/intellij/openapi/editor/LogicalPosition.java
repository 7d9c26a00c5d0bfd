// Stand-in for the IDE platform's LogicalPosition: a line and a column, from 0.
package com.intellij.openapi.editor;

public class LogicalPosition {
  public final int line;
  public final int column;

  public LogicalPosition(int line, int column) {
    this.line = line;
    this.column = column;
  }

  @Override
  public boolean equals(Object o) { return o instanceof LogicalPosition && ((LogicalPosition)o).line == line && ((LogicalPosition)o).column == column; }

  @Override
  public int hashCode() { return line * 31 + column; }

  @Override
  public String toString() { return "LogicalPosition: (" + line + ", " + column + ")"; }
}
