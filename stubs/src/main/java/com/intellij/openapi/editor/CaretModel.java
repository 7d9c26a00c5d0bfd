// Stand-in for the IDE platform's CaretModel: one caret with its selection, moved along by document edits.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.SelectionEvent;
import com.intellij.openapi.editor.event.SelectionListener;
import com.intellij.openapi.editor.impl.RangeMarkerImpl;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CaretModel {
  private final Editor myEditor;
  private int myOffset;
  int mySelectionStart;
  int mySelectionEnd;
  private final List<CaretListener> myCaretListeners = new CopyOnWriteArrayList<>();
  final List<SelectionListener> mySelectionListeners = new CopyOnWriteArrayList<>();

  public CaretModel(Editor editor, Disposable parent) {
    myEditor = editor;
    RangeMarkerImpl tracker = new RangeMarkerImpl(editor.getDocument(), 0, 0) {
      @Override
      protected void documentChanged(DocumentEvent e) { set(shift(myOffset, e, false), shift(mySelectionStart, e, mySelectionEnd > mySelectionStart), shift(mySelectionEnd, e, false)); }
    };
    Disposer.register(parent, tracker::dispose);
  }

  public int getOffset() { return myOffset; }

  /**
   * Makes a new Caret object on each call, reading the live offset, so two calls never return the
   * same object, unlike the platform's caret model, which keeps its caret objects.
   */
  public Caret getCurrentCaret() {
    return new Caret() {
      @Override public Editor getEditor() { return myEditor; }
      @Override public int getOffset() { return myOffset; }
    };
  }

  public Caret getPrimaryCaret() { return getCurrentCaret(); }

  /** Where the selection started: its end away from the caret; the caret offset without a selection. */
  public int getLeadSelectionOffset() {
    if (mySelectionEnd == mySelectionStart) return myOffset;
    return myOffset == mySelectionStart ? mySelectionEnd : mySelectionStart;
  }

  public LogicalPosition getLogicalPosition() { return myEditor.offsetToLogicalPosition(myOffset); }

  public VisualPosition getVisualPosition() { return myEditor.offsetToVisualPosition(myOffset); }

  /** The visual position is computed on each request, so it is never stale. */
  public boolean isUpToDate() { return true; }

  /** Moves the caret; the selection stays. */
  public void moveToOffset(int offset) { set(offset, mySelectionStart, mySelectionEnd); }

  public List<CaretState> getCaretsAndSelections() {
    return Collections.singletonList(new CaretState(getLogicalPosition(), myEditor.offsetToLogicalPosition(mySelectionStart), myEditor.offsetToLogicalPosition(mySelectionEnd)));
  }

  /** One caret only: the first state is taken; a state without selection ends removes the selection. */
  public void setCaretsAndSelections(List<CaretState> states) {
    CaretState state = states.get(0);
    int offset = myEditor.logicalPositionToOffset(state.getCaretPosition());
    if (state.getSelectionStart() == null || state.getSelectionEnd() == null) set(offset, offset, offset);
    else set(offset, myEditor.logicalPositionToOffset(state.getSelectionStart()), myEditor.logicalPositionToOffset(state.getSelectionEnd()));
  }

  public void addCaretListener(CaretListener listener) { myCaretListeners.add(listener); }

  public void addCaretListener(CaretListener listener, Disposable parent) {
    addCaretListener(listener);
    Disposer.register(parent, () -> myCaretListeners.remove(listener));
  }

  /** Offsets are clamped to the text; an empty selection is none. Caret listeners hear first, then selection listeners. */
  void set(int offset, int selectionStart, int selectionEnd) {
    int length = myEditor.getDocument().getTextLength();
    offset = clamp(offset, length);
    int start = clamp(Math.min(selectionStart, selectionEnd), length);
    int end = clamp(Math.max(selectionStart, selectionEnd), length);
    if (start == end) start = end = offset;
    int oldOffset = myOffset;
    TextRange oldRange = new TextRange(mySelectionStart, mySelectionEnd);
    LogicalPosition oldPosition = myEditor.offsetToLogicalPosition(Math.min(oldOffset, length));
    myOffset = offset;
    mySelectionStart = start;
    mySelectionEnd = end;
    if (oldOffset != offset) {
      CaretEvent event = new CaretEvent(myEditor, oldPosition, getLogicalPosition());
      for (CaretListener listener : myCaretListeners) listener.caretPositionChanged(event);
    }
    TextRange newRange = new TextRange(start, end);
    if ((oldRange.getLength() > 0 || end > start) && !oldRange.equals(newRange)) {
      SelectionEvent event = new SelectionEvent(myEditor, oldRange, newRange);
      for (SelectionListener listener : mySelectionListeners) listener.selectionChanged(event);
    }
  }

  private static int clamp(int offset, int length) { return Math.max(0, Math.min(offset, length)); }
}
