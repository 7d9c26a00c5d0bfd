// Stand-in for the IDE platform's CaretState: a caret position with its selection ends.
package com.intellij.openapi.editor;

public class CaretState {
  private final LogicalPosition myCaretPosition;
  private final LogicalPosition mySelectionStart;
  private final LogicalPosition mySelectionEnd;

  public CaretState(LogicalPosition position, LogicalPosition selectionStart, LogicalPosition selectionEnd) {
    myCaretPosition = position;
    mySelectionStart = selectionStart;
    mySelectionEnd = selectionEnd;
  }

  public LogicalPosition getCaretPosition() { return myCaretPosition; }
  public LogicalPosition getSelectionStart() { return mySelectionStart; }
  public LogicalPosition getSelectionEnd() { return mySelectionEnd; }
}
