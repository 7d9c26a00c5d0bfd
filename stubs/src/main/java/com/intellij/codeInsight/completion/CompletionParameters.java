// Stand-in for the IDE platform's CompletionParameters: where completion runs and how often it was invoked there.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public class CompletionParameters {
  private final Editor myEditor;
  private final PsiFile myOriginalFile;
  private final int myOffset;
  private final int myInvocationCount;

  public CompletionParameters(Editor editor, PsiFile originalFile, int offset, int invocationCount) {
    myEditor = editor;
    myOriginalFile = originalFile;
    myOffset = offset;
    myInvocationCount = invocationCount;
  }

  public Editor getEditor() { return myEditor; }
  public PsiFile getOriginalFile() { return myOriginalFile; }
  public int getOffset() { return myOffset; }
  /** 0 for an automatic popup, 1 and up for explicit calls. */
  public int getInvocationCount() { return myInvocationCount; }
}
