// Stand-in for the IDE platform's RangeHighlighterEx.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.markup.RangeHighlighter;

public interface RangeHighlighterEx extends RangeHighlighter {
}
