// Stand-in for the IDE platform's RangeMarkerImpl: moved by its document on each change until disposed.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.event.DocumentEvent;

public class RangeMarkerImpl implements RangeMarker {
  private final DocumentImpl myDocument;
  private volatile int myStart;
  private volatile int myEnd;
  private volatile boolean myValid = true;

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
  @Override public boolean isValid() { return myValid; }

  @Override
  public void dispose() {
    myValid = false;
    myDocument.myMarkers.remove(this);
  }

  /** An offset after the change: before or at its start it stays, after its old end it shifts, inside it goes to the start. */
  public static int shift(int offset, DocumentEvent e) {
    if (offset <= e.getOffset()) return offset;
    if (offset >= e.getOffset() + e.getOldLength()) return offset + e.getNewLength() - e.getOldLength();
    return e.getOffset();
  }

  protected void documentChanged(DocumentEvent e) {
    myStart = shift(myStart, e);
    myEnd = shift(myEnd, e);
  }
}
