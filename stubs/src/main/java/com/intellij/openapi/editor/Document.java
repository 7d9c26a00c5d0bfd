// Stand-in for the IDE platform's Document: editable text with lines and change listeners.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.UserDataHolder;

/**
 * Declares only part of the platform's document interface, which also has range-marker creation
 * and a modification stamp.
 */
public interface Document extends UserDataHolder {
  String getText();
  CharSequence getCharsSequence();
  int getTextLength();
  int getLineCount();
  int getLineNumber(int offset);
  int getLineStartOffset(int line);
  int getLineEndOffset(int line);
  void insertString(int offset, CharSequence s);
  void deleteString(int startOffset, int endOffset);
  void replaceString(int startOffset, int endOffset, CharSequence s);
  void setText(CharSequence text);
  void addDocumentListener(DocumentListener listener);
  void addDocumentListener(DocumentListener listener, Disposable parentDisposable);
  void removeDocumentListener(DocumentListener listener);
}
