// Stand-in for the IDE platform's ActionToolbarImpl: a toolbar panel of actions for a place, with its data context.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;

import javax.swing.JPanel;
import java.util.ArrayList;
import java.util.List;

public class ActionToolbarImpl extends JPanel implements ActionToolbar {
  private final String myPlace;
  private final List<AnAction> myActions;
  private final DataContext myDataContext;

  /**
   * Takes a fixed list of actions, where the platform's toolbar takes an action group and
   * refreshes its children on update.
   */
  public ActionToolbarImpl(String place, List<? extends AnAction> actions, DataContext dataContext) {
    myPlace = place;
    myActions = new ArrayList<>(actions);
    myDataContext = dataContext;
  }

  public String getPlace() { return myPlace; }

  @Override
  public List<AnAction> getActions() { return new ArrayList<>(myActions); }

  @Override
  public DataContext getToolbarDataContext() { return myDataContext; }
}
