// Stand-in for the IDE platform's EditorTextField: a one-document text field, editable or a viewer.
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.impl.DocumentImpl;

import javax.swing.JComponent;

public class EditorTextField extends JComponent {
  private final Document myDocument;
  private boolean myViewer;

  public EditorTextField(String text) { myDocument = new DocumentImpl(text); }

  public Document getDocument() { return myDocument; }
  public String getText() { return myDocument.getText(); }
  /**
   * Replaces the document's text at once, outside the write action and command that the platform's
   * field runs this in.
   */
  public void setText(String text) { myDocument.setText(text); }
  public boolean isViewer() { return myViewer; }
  public void setViewer(boolean viewer) { myViewer = viewer; }

  public void addDocumentListener(DocumentListener listener) { myDocument.addDocumentListener(listener); }
  public void removeDocumentListener(DocumentListener listener) { myDocument.removeDocumentListener(listener); }
}
