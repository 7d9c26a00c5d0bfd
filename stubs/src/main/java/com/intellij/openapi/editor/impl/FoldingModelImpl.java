// Stand-in for the IDE platform's FoldingModelImpl.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.ex.FoldingListener;
import com.intellij.openapi.editor.ex.FoldingModelEx;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FoldingModelImpl implements FoldingModelEx {
  private final Editor myEditor;
  private final List<FoldRegion> myRegions = new CopyOnWriteArrayList<>();
  private final List<FoldingListener> myListeners = new CopyOnWriteArrayList<>();

  public FoldingModelImpl(Editor editor) { myEditor = editor; }

  @Override
  public FoldRegion addFoldRegion(int startOffset, int endOffset, String placeholderText) {
    // Regions are added, removed and expanded outside a batch operation too, and may overlap; the
    // platform's FoldingModelImpl allows such changes only inside runBatchFoldingOperation and
    // gives null for a region that cannot fit with the others.
    if (startOffset >= endOffset) return null;
    Region region = new Region(startOffset, endOffset, placeholderText);
    myRegions.add(region);
    return region;
  }

  @Override
  public void removeFoldRegion(FoldRegion region) {
    if (!myRegions.contains(region)) return;
    for (FoldingListener listener : myListeners) listener.beforeFoldRegionRemoved(region);
    myRegions.remove(region);
    ((Region)region).release();
  }

  /**
   * Regions come in the order they were added, while the platform's model gives them sorted by
   * start offset.
   */
  @Override public FoldRegion[] getAllFoldRegions() { return myRegions.toArray(new FoldRegion[0]); }

  @Override
  public void runBatchFoldingOperation(Runnable operation) {
    operation.run();
    for (FoldingListener listener : myListeners) listener.onFoldProcessingEnd();
  }

  @Override
  public void addListener(FoldingListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }

  private class Region extends RangeMarkerImpl implements FoldRegion {
    private final String myPlaceholder;
    private volatile boolean myExpanded = true;

    Region(int start, int end, String placeholder) {
      super(myEditor.getDocument(), start, end);
      myPlaceholder = placeholder;
    }

    @Override public Editor getEditor() { return myEditor; }
    @Override public String getPlaceholderText() { return myPlaceholder; }
    @Override public boolean isExpanded() { return myExpanded; }

    @Override
    public void setExpanded(boolean expanded) {
      if (myExpanded == expanded) return;
      myExpanded = expanded;
      for (FoldingListener listener : myListeners) listener.onFoldRegionStateChange(this);
    }

    @Override public void dispose() { removeFoldRegion(this); }
    void release() { super.dispose(); }

    @Override
    public String toString() { return "FoldRegion(" + getStartOffset() + "," + getEndOffset() + " '" + myPlaceholder + "')"; }
  }
}
