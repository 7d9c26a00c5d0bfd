// Stand-in for the IDE platform's PSI element: a node of a file's syntax tree.
package com.intellij.psi;

public interface PsiElement {
  PsiElement getFirstChild();
  PsiElement getNextSibling();
}
