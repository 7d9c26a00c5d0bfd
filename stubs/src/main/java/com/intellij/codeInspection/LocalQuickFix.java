// Stand-in for the IDE platform's LocalQuickFix.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface LocalQuickFix {
  String getFamilyName();

  default String getName() { return getFamilyName(); }

  void applyFix(Project project, ProblemDescriptor descriptor);

  default boolean startInWriteAction() { return true; }
}
