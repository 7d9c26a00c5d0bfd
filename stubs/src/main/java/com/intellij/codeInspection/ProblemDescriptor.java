// Stand-in for the IDE platform's ProblemDescriptor: a problem found in a PSI element.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
  PsiElement getPsiElement();
}
