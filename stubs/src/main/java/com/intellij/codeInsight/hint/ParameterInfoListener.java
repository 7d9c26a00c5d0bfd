// Stand-in for the IDE platform's ParameterInfoListener: told when a parameter hint is updated or hidden.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

public interface ParameterInfoListener {
  ExtensionPointName<ParameterInfoListener> EP_NAME = ExtensionPointName.create("com.intellij.codeInsight.parameterInfoListener");

  void hintUpdated(ParameterInfoController.Model model);

  void hintHidden(Project project);
}
