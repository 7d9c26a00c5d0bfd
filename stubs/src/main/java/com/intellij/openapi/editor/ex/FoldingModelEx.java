// Stand-in for the IDE platform's FoldingModelEx.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.FoldingModel;

public interface FoldingModelEx extends FoldingModel {
  void addListener(FoldingListener listener, Disposable parentDisposable);
}
