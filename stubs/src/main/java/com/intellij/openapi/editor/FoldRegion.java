// Stand-in for the IDE platform's FoldRegion.
package com.intellij.openapi.editor;

public interface FoldRegion extends RangeMarker {
  Editor getEditor();
  String getPlaceholderText();
  boolean isExpanded();
  void setExpanded(boolean expanded);
}
