// Stand-in for the IDE platform's CaretEvent.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;

public class CaretEvent {
  private final Editor myEditor;
  private final LogicalPosition myNewPosition;

  /**
   * The old position is dropped, whereas the platform's CaretEvent keeps it for getOldPosition.
   */
  public CaretEvent(Editor editor, LogicalPosition oldPosition, LogicalPosition newPosition) {
    myEditor = editor;
    myNewPosition = newPosition;
  }

  public Editor getEditor() { return myEditor; }
  public LogicalPosition getNewPosition() { return myNewPosition; }
}
