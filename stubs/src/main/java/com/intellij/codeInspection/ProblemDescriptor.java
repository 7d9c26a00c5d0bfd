// Stand-in for the IDE platform's ProblemDescriptor: a problem found in a PSI element.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
  PsiElement getPsiElement();

  /** The problem's range, relative to the element's start. */
  TextRange getTextRangeInElement();

  LocalQuickFix[] getFixes();
}
