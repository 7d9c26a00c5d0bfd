// Stand-in for the IDE platform's DocumentListener.
package com.intellij.openapi.editor.event;

public interface DocumentListener {
  default void beforeDocumentChange(DocumentEvent event) {}
  default void documentChanged(DocumentEvent event) {}
}
