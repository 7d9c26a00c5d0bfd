// Stand-in for the IDE platform's MarkupModelImpl: highlighters kept as range markers of the document.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.MarkupModelEx;
import com.intellij.openapi.editor.ex.RangeHighlighterEx;
import com.intellij.openapi.editor.impl.event.MarkupModelListener;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarkupModelImpl implements MarkupModelEx {
  private final Document myDocument;
  private final List<RangeHighlighterEx> myHighlighters = new CopyOnWriteArrayList<>();
  private final List<MarkupModelListener> myListeners = new CopyOnWriteArrayList<>();

  public MarkupModelImpl(Document document) { myDocument = document; }

  @Override public Document getDocument() { return myDocument; }

  @Override
  public RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer, TextAttributes textAttributes, HighlighterTargetArea targetArea) {
    // The target area is not kept, so a highlighter here cannot tell a whole-line highlight from
    // an exact range; the platform's highlighter keeps it and reports it from getTargetArea.
    Highlighter highlighter = new Highlighter(startOffset, endOffset, layer, textAttributes);
    myHighlighters.add(highlighter);
    for (MarkupModelListener listener : myListeners) listener.afterAdded(highlighter);
    return highlighter;
  }

  @Override
  public void removeHighlighter(RangeHighlighter highlighter) {
    if (!myHighlighters.contains(highlighter)) return;
    for (MarkupModelListener listener : myListeners) listener.beforeRemoved((RangeHighlighterEx)highlighter);
    myHighlighters.remove(highlighter);
    ((Highlighter)highlighter).release();
  }

  @Override public RangeHighlighter[] getAllHighlighters() { return myHighlighters.toArray(new RangeHighlighter[0]); }

  @Override
  public void addMarkupModelListener(Disposable parentDisposable, MarkupModelListener listener) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }

  private class Highlighter extends RangeMarkerImpl implements RangeHighlighterEx {
    private final int myLayer;
    private final TextAttributes myTextAttributes;

    Highlighter(int start, int end, int layer, TextAttributes textAttributes) {
      super(myDocument, start, end);
      myLayer = layer;
      myTextAttributes = textAttributes;
    }

    @Override public int getLayer() { return myLayer; }
    @Override public TextAttributes getTextAttributes() { return myTextAttributes; }
    /** Disposing a highlighter removes it from its model. */
    @Override public void dispose() { removeHighlighter(this); }
    void release() { super.dispose(); }

    @Override
    public String toString() { return "RangeHighlighter(" + getStartOffset() + "," + getEndOffset() + ", layer " + myLayer + ")"; }
  }
}
