// Stand-in for the IDE platform's live-template ExpressionContext: where an expression is computed.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;

public interface ExpressionContext {
  Editor getEditor();

  /** The start of the segment the expression is computed for. */
  int getStartOffset();
}
