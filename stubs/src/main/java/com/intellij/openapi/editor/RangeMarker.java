// Stand-in for the IDE platform's RangeMarker: a document range that moves with edits.
package com.intellij.openapi.editor;

public interface RangeMarker {
  Document getDocument();
  int getStartOffset();
  int getEndOffset();
  void dispose();
}
