// Stand-in for the IDE platform's FoldingListener.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.FoldRegion;

/**
 * The platform's FoldingListener has further callbacks that this stub lacks.
 */
public interface FoldingListener {
  default void onFoldRegionStateChange(FoldRegion region) {}
  default void onFoldProcessingEnd() {}
  default void beforeFoldRegionRemoved(FoldRegion region) {}
}
