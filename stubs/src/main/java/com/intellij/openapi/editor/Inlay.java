// Stand-in for the IDE platform's Inlay: an element shown at a document offset.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;

public interface Inlay<T extends EditorCustomElementRenderer> extends Disposable {
  Editor getEditor();
  int getOffset();
  T getRenderer();
  /** Tells the listeners the inlay's look changed. */
  void update();
}
