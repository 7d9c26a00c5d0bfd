// Stand-in for the IDE platform's InlayModel: the inline elements of an editor.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;

import java.util.List;

public interface InlayModel {
  <T extends EditorCustomElementRenderer> Inlay<T> addInlineElement(int offset, boolean relatesToPrecedingText, T renderer);
  /** The inlays at offsets from start to end, both included. */
  List<Inlay<?>> getInlineElementsInRange(int startOffset, int endOffset);
  void addListener(Listener listener, Disposable disposable);

  interface Listener {
    default void onAdded(Inlay<?> inlay) {}
    default void onUpdated(Inlay<?> inlay) {}
    default void onRemoved(Inlay<?> inlay) {}
  }
}
