// Stand-in for the IDE platform's ScrollingModelImpl: headless, so a scroll is the request its listeners hear.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScrollingModelImpl implements ScrollingModel {
  private final Editor myEditor;
  private final List<ScrollRequestListener> myListeners = new CopyOnWriteArrayList<>();

  public ScrollingModelImpl(Editor editor) { myEditor = editor; }

  @Override
  public void scrollTo(LogicalPosition pos, ScrollType scrollType) {
    for (ScrollRequestListener listener : myListeners) listener.scrollRequested(pos, scrollType);
  }

  @Override
  public void scrollToCaret(ScrollType scrollType) { scrollTo(myEditor.getCaretModel().getLogicalPosition(), scrollType); }

  public void addScrollRequestListener(ScrollRequestListener listener, Disposable parent) {
    myListeners.add(listener);
    Disposer.register(parent, () -> myListeners.remove(listener));
  }
}
