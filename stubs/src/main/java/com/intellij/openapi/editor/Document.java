// Stand-in for the IDE platform's Document: text that fires document events on change.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentListener;

public interface Document {
  String getText();

  void setText(CharSequence text);

  void addDocumentListener(DocumentListener listener);
}
