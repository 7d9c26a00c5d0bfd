// Stand-in for the IDE platform's SelectionEvent.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;

public class SelectionEvent {
  private final Editor myEditor;
  private final TextRange myNewRange;

  /**
   * The old range is dropped, whereas the platform's SelectionEvent keeps it for getOldRange.
   */
  public SelectionEvent(Editor editor, TextRange oldRange, TextRange newRange) {
    myEditor = editor;
    myNewRange = newRange;
  }

  public Editor getEditor() { return myEditor; }
  public TextRange getNewRange() { return myNewRange; }
}
