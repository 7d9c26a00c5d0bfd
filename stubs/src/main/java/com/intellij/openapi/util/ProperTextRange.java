// Stand-in for the IDE platform's ProperTextRange: a text range that must satisfy 0 <= start <= end.
package com.intellij.openapi.util;

public class ProperTextRange extends TextRange {
  public ProperTextRange(int startOffset, int endOffset) {
    super(startOffset, endOffset);
    if (startOffset < 0 || startOffset > endOffset) throw new IllegalArgumentException("Invalid range " + this);
  }
}
