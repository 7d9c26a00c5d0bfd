// Stand-in for the IDE platform's AnAction: something to perform, with its template presentation.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  private final Presentation myTemplatePresentation = new Presentation();

  public AnAction() {}

  public AnAction(String text) { myTemplatePresentation.setText(text); }

  public final Presentation getTemplatePresentation() { return myTemplatePresentation; }

  public abstract void actionPerformed(AnActionEvent e);
}
