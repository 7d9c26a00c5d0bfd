// Stand-in for the IDE platform's MarkupModelListener.
package com.intellij.openapi.editor.impl.event;

import com.intellij.openapi.editor.ex.RangeHighlighterEx;

public interface MarkupModelListener {
  default void afterAdded(RangeHighlighterEx highlighter) {}
  default void beforeRemoved(RangeHighlighterEx highlighter) {}
}
