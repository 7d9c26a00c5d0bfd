// Stand-in for the IDE platform's RangeHighlighter.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.RangeMarker;

public interface RangeHighlighter extends RangeMarker {
  int getLayer();
  TextAttributes getTextAttributes();
}
