// Stand-in for the IDE platform's TextRange: a half-open range of offsets.
package com.intellij.openapi.util;

public class TextRange {
  private final int myStartOffset;
  private final int myEndOffset;

  public TextRange(int startOffset, int endOffset) {
    myStartOffset = startOffset;
    myEndOffset = endOffset;
  }

  public static TextRange create(int startOffset, int endOffset) { return new TextRange(startOffset, endOffset); }

  public int getStartOffset() { return myStartOffset; }
  public int getEndOffset() { return myEndOffset; }
  public int getLength() { return myEndOffset - myStartOffset; }

  /**
   * Touching ranges such as (0,2) and (2,4) do not intersect here, unlike the platform's
   * intersects.
   */
  public boolean intersects(TextRange other) {
    return myStartOffset < other.myEndOffset && other.myStartOffset < myEndOffset;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange && ((TextRange)o).myStartOffset == myStartOffset && ((TextRange)o).myEndOffset == myEndOffset;
  }

  @Override
  public int hashCode() { return 31 * myStartOffset + myEndOffset; }

  @Override
  public String toString() { return "(" + myStartOffset + "," + myEndOffset + ")"; }
}
