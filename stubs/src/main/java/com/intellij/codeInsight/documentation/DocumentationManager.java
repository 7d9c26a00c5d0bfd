// Stand-in for the IDE platform's DocumentationManager: documentation from the registered documentation providers.
package com.intellij.codeInsight.documentation;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.function.Function;

public class DocumentationManager {
  private static final ExtensionPointName<DocumentationProvider> EP_NAME = ExtensionPointName.create("com.intellij.documentationProvider");

  public static DocumentationManager getInstance(Project project) { return project.getService(DocumentationManager.class); }

  /** A provider answering with the first registered provider's non-null answer. */
  public static DocumentationProvider getProviderFromElement(PsiElement element) {
    return new DocumentationProvider() {
      @Override
      public PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object, PsiElement e) {
        return first(p -> p.getDocumentationElementForLookupItem(psiManager, object, e));
      }

      @Override
      public String generateDoc(PsiElement e, PsiElement originalElement) { return first(p -> p.generateDoc(e, originalElement)); }
    };
  }

  private static <T> T first(Function<DocumentationProvider, T> answer) {
    for (DocumentationProvider provider : EP_NAME.getExtensionList()) {
      T result = answer.apply(provider);
      if (result != null) return result;
    }
    return null;
  }

  public String generateDocumentation(PsiElement element, PsiElement originalElement) {
    return getProviderFromElement(element).generateDoc(element, originalElement);
  }
}
