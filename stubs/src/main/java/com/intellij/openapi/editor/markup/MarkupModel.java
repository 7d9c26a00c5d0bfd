// Stand-in for the IDE platform's MarkupModel: the range highlighters of a document or an editor.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.Document;

public interface MarkupModel {
  Document getDocument();
  RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer, TextAttributes textAttributes, HighlighterTargetArea targetArea);
  void removeHighlighter(RangeHighlighter highlighter);
  RangeHighlighter[] getAllHighlighters();
}
