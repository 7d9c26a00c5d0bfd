// Stand-in for the IDE platform's IntentionAction: a change offered at the caret, registered by a language plug-in.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public interface IntentionAction {
  ExtensionPointName<IntentionAction> EP_NAME = ExtensionPointName.create("com.intellij.intentionAction");

  String getText();

  boolean isAvailable(Project project, Editor editor, PsiFile file);

  void invoke(Project project, Editor editor, PsiFile file);
}
