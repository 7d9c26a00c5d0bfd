// Stand-in for the IDE platform's DocumentImpl: the text, its range markers and listeners.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DocumentImpl extends UserDataHolderBase implements Document {
  private final StringBuilder myText;
  private final List<DocumentListener> myListeners = new CopyOnWriteArrayList<>();
  final List<RangeMarkerImpl> myMarkers = new CopyOnWriteArrayList<>();

  /**
   * Text is taken with any line separators, whereas the platform's DocumentImpl accepts only \n
   * and fails on a carriage return.
   */
  public DocumentImpl(CharSequence text) { myText = new StringBuilder(text); }

  @Override public synchronized String getText() { return myText.toString(); }
  @Override public CharSequence getCharsSequence() { return getText(); }
  @Override public synchronized int getTextLength() { return myText.length(); }

  @Override
  public int getLineCount() { return getLineNumber(getTextLength()) + 1; }

  @Override
  public synchronized int getLineNumber(int offset) {
    int line = 0;
    for (int i = 0; i < offset && i < myText.length(); i++) if (myText.charAt(i) == '\n') line++;
    return line;
  }

  @Override
  public synchronized int getLineStartOffset(int line) {
    int offset = 0;
    for (int l = 0; l < line; l++) {
      offset = myText.indexOf("\n", offset) + 1;
      if (offset == 0) throw new IndexOutOfBoundsException("No line " + line);
    }
    return offset;
  }

  @Override
  public synchronized int getLineEndOffset(int line) {
    int end = myText.indexOf("\n", getLineStartOffset(line));
    return end < 0 ? myText.length() : end;
  }

  @Override public void insertString(int offset, CharSequence s) { change(offset, offset, s); }
  @Override public void deleteString(int startOffset, int endOffset) { change(startOffset, endOffset, ""); }
  @Override public void replaceString(int startOffset, int endOffset, CharSequence s) { change(startOffset, endOffset, s); }
  @Override public void setText(CharSequence text) { change(0, getTextLength(), text); }

  /** Listeners hear before and after; range markers are moved between the two. */
  private void change(int start, int end, CharSequence s) {
    // No write action or writable document is required here, though the platform's DocumentImpl
    // demands both for each change.
    DocumentEvent event;
    synchronized (this) {
      if (start < 0 || start > end || end > myText.length()) {
        throw new IndexOutOfBoundsException("Range (" + start + "," + end + ") out of text length " + myText.length());
      }
      event = new DocumentEvent(this, start, myText.substring(start, end), s.toString(), start == 0 && end == myText.length());
    }
    for (DocumentListener listener : myListeners) listener.beforeDocumentChange(event);
    synchronized (this) { myText.replace(start, end, s.toString()); }
    for (RangeMarkerImpl marker : myMarkers) marker.documentChanged(event);
    for (DocumentListener listener : myListeners) listener.documentChanged(event);
  }

  @Override public void addDocumentListener(DocumentListener listener) { myListeners.add(listener); }

  @Override
  public void addDocumentListener(DocumentListener listener, Disposable parentDisposable) {
    addDocumentListener(listener);
    Disposer.register(parentDisposable, () -> removeDocumentListener(listener));
  }

  @Override public void removeDocumentListener(DocumentListener listener) { myListeners.remove(listener); }
}
