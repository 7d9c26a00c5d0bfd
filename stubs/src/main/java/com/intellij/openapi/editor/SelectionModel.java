// Stand-in for the IDE platform's SelectionModel: the selection of the editor's caret.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.SelectionListener;
import com.intellij.openapi.util.Disposer;

public class SelectionModel {
  private final Editor myEditor;
  private final CaretModel myCaret;

  public SelectionModel(Editor editor) {
    myEditor = editor;
    myCaret = editor.getCaretModel();
  }

  /** Without a selection, both ends are the caret offset. */
  public int getSelectionStart() { return myCaret.mySelectionStart; }
  public int getSelectionEnd() { return myCaret.mySelectionEnd; }
  public boolean hasSelection() { return myCaret.mySelectionEnd > myCaret.mySelectionStart; }
  /**
   * This returns a LogicalPosition, whereas the platform's SelectionModel answers
   * getSelectionStartPosition and getSelectionEndPosition with a VisualPosition.
   */
  public LogicalPosition getSelectionStartPosition() { return myEditor.offsetToLogicalPosition(getSelectionStart()); }
  public LogicalPosition getSelectionEndPosition() { return myEditor.offsetToLogicalPosition(getSelectionEnd()); }

  public String getSelectedText() {
    return hasSelection() ? myEditor.getDocument().getText().substring(getSelectionStart(), getSelectionEnd()) : null;
  }

  /** Selects between the two offsets, in either order; the caret stays. */
  public void setSelection(int startOffset, int endOffset) { myCaret.set(myCaret.getOffset(), startOffset, endOffset); }

  public void removeSelection() { myCaret.set(myCaret.getOffset(), myCaret.getOffset(), myCaret.getOffset()); }

  public void addSelectionListener(SelectionListener listener) { myCaret.mySelectionListeners.add(listener); }

  public void addSelectionListener(SelectionListener listener, Disposable parent) {
    addSelectionListener(listener);
    Disposer.register(parent, () -> myCaret.mySelectionListeners.remove(listener));
  }
}
