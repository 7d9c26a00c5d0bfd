// Stand-in for the IDE platform's CompletionUtil.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;

public class CompletionUtil {
  /** The element an item stands for, if it stands for one. */
  public static PsiElement getTargetElement(LookupElement element) {
    return element.getObject() instanceof PsiElement ? (PsiElement)element.getObject() : null;
  }
}
