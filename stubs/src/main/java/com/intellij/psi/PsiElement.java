// Stand-in for the IDE platform's PSI element: a node of a file's syntax tree.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public interface PsiElement {
  PsiElement getFirstChild();
  PsiElement getNextSibling();
  TextRange getTextRange();

  /** The file the element belongs to (a file is its own). */
  default PsiFile getContainingFile() { return null; }

  /** The part of its file's text that its range covers. */
  default String getText() {
    TextRange range = getTextRange();
    return getContainingFile().getText().substring(range.getStartOffset(), range.getEndOffset());
  }
}
