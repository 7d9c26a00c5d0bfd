// Stand-in for the IDE platform's RangeMarkerImpl: moved by its document on each change until disposed.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.event.DocumentEvent;

public class RangeMarkerImpl implements RangeMarker {
  private final DocumentImpl myDocument;
  private volatile int myStart;
  private volatile int myEnd;

  public RangeMarkerImpl(Document document, int start, int end) {
    if (start < 0 || start > end || end > document.getTextLength()) throw new IllegalArgumentException("Bad range (" + start + "," + end + ")");
    myDocument = (DocumentImpl)document;
    myStart = start;
    myEnd = end;
    myDocument.myMarkers.add(this);
  }

  @Override public Document getDocument() { return myDocument; }
  @Override public int getStartOffset() { return myStart; }
  @Override public int getEndOffset() { return myEnd; }

  @Override
  public void dispose() {
    myDocument.myMarkers.remove(this);
  }

  /** An offset after the change: before its start it stays, after its old end it shifts, inside it goes to the start; an insertion right at it moves it only if it sticks to the right. */
  public static int shift(int offset, DocumentEvent e, boolean stickToRight) {
    if (offset < e.getOffset() || offset == e.getOffset() && !(stickToRight && e.getOldLength() == 0)) return offset;
    if (offset >= e.getOffset() + e.getOldLength()) return offset + e.getNewLength() - e.getOldLength();
    return e.getOffset();
  }

  /** Whether an empty marker moves past text inserted at it. */
  protected boolean isStickingToRight() { return false; }

  /** Text inserted at the start of a range is not in it, nor is text inserted at its end. */
  protected void documentChanged(DocumentEvent e) {
    boolean empty = myStart == myEnd;
    int start = shift(myStart, e, !empty || isStickingToRight());
    myEnd = Math.max(start, shift(myEnd, e, empty && isStickingToRight()));
    myStart = start;
  }
}
