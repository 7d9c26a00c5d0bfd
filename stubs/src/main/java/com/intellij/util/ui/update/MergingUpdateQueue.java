// Stand-in for the IDE platform's MergingUpdateQueue (as far as it is set up here), disposed with its parent.
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class MergingUpdateQueue implements Disposable {
  public static final JComponent ANY_COMPONENT = new JPanel();

  private final String myName;
  private final int myMergingTimeSpan;
  private boolean myRestartTimerOnAdd;

  /**
   * Unlike the platform's queue, these flags and components go unused and no update is ever
   * scheduled.
   */
  public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, JComponent modalityStateComponent,
                            Disposable parent, JComponent activationComponent, boolean executeInDispatchThread) {
    myName = name;
    myMergingTimeSpan = mergingTimeSpan;
    if (parent != null) Disposer.register(parent, this);
  }

  public void setRestartTimerOnAdd(boolean restart) { myRestartTimerOnAdd = restart; }

  @Override
  public void dispose() {}

  @Override
  public String toString() { return myName + " (" + myMergingTimeSpan + " ms)"; }
}
