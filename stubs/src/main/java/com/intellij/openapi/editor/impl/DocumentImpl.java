// Stand-in for the IDE platform's DocumentImpl: text held in memory, listeners told of each change.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DocumentImpl implements Document {
  private final List<DocumentListener> myListeners = new CopyOnWriteArrayList<>();
  private String myText;

  public DocumentImpl(CharSequence text) { myText = text.toString(); }

  @Override
  public String getText() { return myText; }

  @Override
  public void setText(CharSequence text) {
    String old = myText;
    myText = text.toString();
    DocumentEvent event = new DocumentEvent(this, 0, old, myText);
    for (DocumentListener listener : myListeners) listener.documentChanged(event);
  }

  @Override
  public void addDocumentListener(DocumentListener listener) { myListeners.add(listener); }
}
