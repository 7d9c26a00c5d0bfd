// Stand-in for the IDE platform's ActionGroup: an action holding child actions, shown as a submenu when it is a popup.
package com.intellij.openapi.actionSystem;

public abstract class ActionGroup extends AnAction {
  private boolean myPopup;

  public ActionGroup(String text, boolean popup) {
    super(text);
    myPopup = popup;
  }

  public boolean isPopup() { return myPopup; }

  public abstract AnAction[] getChildren(AnActionEvent e);

  @Override
  public void actionPerformed(AnActionEvent e) {}
}
