// Stand-in for the IDE platform's AnAction: something to perform, with its template presentation.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  private final Presentation myTemplatePresentation = new Presentation();

  public AnAction() {}

  public AnAction(String text) { myTemplatePresentation.setText(text); }

  public final Presentation getTemplatePresentation() { return myTemplatePresentation; }

  /** Sets the event's presentation for the current context; enabled and visible as they are by default. */
  public void update(AnActionEvent e) {}

  /** Whether the action must run inside a transaction. */
  public boolean startInTransaction() { return false; }

  public abstract void actionPerformed(AnActionEvent e);
}
