// Stand-in for the IDE platform's TemplateState: a template running in an editor, with its segments' ranges.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.util.TextRange;

import java.util.List;

public class TemplateState {
  private final Editor myEditor;
  private final TemplateImpl myTemplate;
  private final RangeMarker myTemplateRange;
  private final List<RangeMarker> mySegments;

  TemplateState(Editor editor, TemplateImpl template, RangeMarker templateRange, List<RangeMarker> segments) {
    myEditor = editor;
    myTemplate = template;
    myTemplateRange = templateRange;
    mySegments = segments;
  }

  public Editor getEditor() { return myEditor; }
  public TemplateImpl getTemplate() { return myTemplate; }

  public TextRange getSegmentRange(int i) { return new TextRange(mySegments.get(i).getStartOffset(), mySegments.get(i).getEndOffset()); }

  /** The context of the first segment, where a template starts. */
  public ExpressionContext getCurrentExpressionContext() { return getExpressionContextForSegment(0); }

  /** A context at the segment's start; at the template's start for a segment it does not have. */
  public ExpressionContext getExpressionContextForSegment(int i) {
    int offset = i >= 0 && i < mySegments.size() ? mySegments.get(i).getStartOffset() : myTemplateRange.getStartOffset();
    return new ExpressionContext() {
      @Override public Editor getEditor() { return myEditor; }
      @Override public int getStartOffset() { return offset; }
    };
  }
}
