// Stand-in for the IDE platform's TemplateManager: starts live templates in editors.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public abstract class TemplateManager {
  public static TemplateManager getInstance(Project project) { return project.getService(TemplateManager.class); }

  public abstract void startTemplate(Editor editor, Template template);
}
