// Stand-in for the IDE platform's TemplateManagerListener: told when a template starts.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.TemplateState;

public interface TemplateManagerListener {
  void templateStarted(TemplateState state);
}
