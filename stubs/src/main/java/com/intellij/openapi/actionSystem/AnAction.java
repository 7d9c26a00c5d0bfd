// Stand-in for the IDE platform's AnAction (as far as the action registry needs it).
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  public abstract void actionPerformed(AnActionEvent e);
}
