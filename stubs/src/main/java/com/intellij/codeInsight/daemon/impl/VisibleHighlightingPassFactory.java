// Stand-in for the IDE platform's VisibleHighlightingPassFactory: the visible range of a headless editor.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ProperTextRange;

public class VisibleHighlightingPassFactory {
  public static final Key<ProperTextRange> HEADLESS_VISIBLE_AREA = Key.create("HEADLESS_VISIBLE_AREA");
}
