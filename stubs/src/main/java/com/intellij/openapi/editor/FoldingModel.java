// Stand-in for the IDE platform's FoldingModel.
package com.intellij.openapi.editor;

public interface FoldingModel {
  /** A region over a non-empty range, expanded; null for an empty range. */
  FoldRegion addFoldRegion(int startOffset, int endOffset, String placeholderText);
  void removeFoldRegion(FoldRegion region);
  FoldRegion[] getAllFoldRegions();
  /** Runs the changes, then tells the listeners that fold processing ended. */
  void runBatchFoldingOperation(Runnable operation);
}
