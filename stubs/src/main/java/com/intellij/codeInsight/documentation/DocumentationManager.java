// Stand-in for the IDE platform's DocumentationManager: documentation from the registered documentation provider.
package com.intellij.codeInsight.documentation;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.List;

public class DocumentationManager {
  private static final ExtensionPointName<DocumentationProvider> EP_NAME = ExtensionPointName.create("com.intellij.documentationProvider");

  public static DocumentationManager getInstance(Project project) { return project.getService(DocumentationManager.class); }

  /** The first registered provider; without one, a provider that documents nothing. */
  public static DocumentationProvider getProviderFromElement(PsiElement element) {
    List<DocumentationProvider> providers = EP_NAME.getExtensionList();
    return providers.isEmpty() ? new DocumentationProvider() {} : providers.get(0);
  }

  public String generateDocumentation(PsiElement element, PsiElement originalElement) {
    return getProviderFromElement(element).generateDoc(element, originalElement);
  }
}
