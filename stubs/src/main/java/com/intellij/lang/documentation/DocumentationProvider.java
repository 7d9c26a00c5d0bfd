// Stand-in for the IDE platform's DocumentationProvider: what a language plug-in documents (extension point documentationProvider).
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

public interface DocumentationProvider {
  /** The element that a lookup item's object stands for, or null. */
  default PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object, PsiElement element) { return null; }

  /** The documentation of the element, or null. */
  default String generateDoc(PsiElement element, PsiElement originalElement) { return null; }
}
