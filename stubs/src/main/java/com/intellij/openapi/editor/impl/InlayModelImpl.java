// Stand-in for the IDE platform's InlayModelImpl: inline elements that move with the text.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorCustomElementRenderer;
import com.intellij.openapi.editor.Inlay;
import com.intellij.openapi.editor.InlayModel;
import com.intellij.openapi.util.Disposer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InlayModelImpl implements InlayModel {
  private final Editor myEditor;
  private final List<Inlay<?>> myInlays = new CopyOnWriteArrayList<>();
  private final List<Listener> myListeners = new CopyOnWriteArrayList<>();

  public InlayModelImpl(Editor editor) { myEditor = editor; }

  @Override
  public <T extends EditorCustomElementRenderer> Inlay<T> addInlineElement(int offset, boolean relatesToPrecedingText, T renderer) {
    InlayImpl<T> inlay = new InlayImpl<>(offset, relatesToPrecedingText, renderer);
    myInlays.add(inlay);
    for (Listener listener : myListeners) listener.onAdded(inlay);
    return inlay;
  }

  @Override
  public List<Inlay<?>> getInlineElementsInRange(int startOffset, int endOffset) {
    List<Inlay<?>> result = new ArrayList<>();
    // Matches come in the order the inlays were added, whereas the platform's InlayModelImpl sorts
    // them by offset.
    for (Inlay<?> inlay : myInlays) if (inlay.getOffset() >= startOffset && inlay.getOffset() <= endOffset) result.add(inlay);
    return result;
  }

  @Override
  public void addListener(Listener listener, Disposable disposable) {
    myListeners.add(listener);
    Disposer.register(disposable, () -> myListeners.remove(listener));
  }

  private class InlayImpl<T extends EditorCustomElementRenderer> extends RangeMarkerImpl implements Inlay<T> {
    private final boolean myRelatesToPrecedingText;
    private final T myRenderer;

    InlayImpl(int offset, boolean relatesToPrecedingText, T renderer) {
      super(myEditor.getDocument(), offset, offset);
      myRelatesToPrecedingText = relatesToPrecedingText;
      myRenderer = renderer;
    }

    @Override public Editor getEditor() { return myEditor; }
    @Override public int getOffset() { return getStartOffset(); }
    @Override public T getRenderer() { return myRenderer; }

    @Override
    public void update() { for (Listener listener : myListeners) listener.onUpdated(this); }

    @Override
    public void dispose() {
      if (!myInlays.remove(this)) return;
      super.dispose();
      for (Listener listener : myListeners) listener.onRemoved(this);
    }

    /** Text typed at the inlay goes before it unless the inlay relates to the preceding text. */
    @Override
    protected boolean isStickingToRight() { return !myRelatesToPrecedingText; }

    @Override
    public String toString() { return "Inlay(" + getOffset() + ", " + myRenderer + ")"; }
  }
}
