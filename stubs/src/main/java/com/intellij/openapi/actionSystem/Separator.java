// Stand-in for the IDE platform's Separator: a divider between actions that does nothing.
package com.intellij.openapi.actionSystem;

public class Separator extends AnAction {
  @Override
  public void actionPerformed(AnActionEvent e) {}
}
