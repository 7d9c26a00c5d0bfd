// Stand-in for the IDE platform's InspectionManager: makes the problem descriptors inspections report.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class InspectionManager {
  public ProblemDescriptor createProblemDescriptor(PsiElement element, TextRange rangeInElement, String descriptionTemplate,
                                                   ProblemHighlightType highlightType, boolean onTheFly, LocalQuickFix... fixes) {
    // Drops highlightType and onTheFly; the platform's descriptor keeps both (getHighlightType,
    // isOnTheFly).
    return new ProblemDescriptor() {
      @Override public PsiElement getPsiElement() { return element; }
      @Override public TextRange getTextRangeInElement() { return rangeInElement; }
      @Override public LocalQuickFix[] getFixes() { return fixes; }
      @Override public String toString() { return descriptionTemplate + " at " + rangeInElement; }
    };
  }
}
