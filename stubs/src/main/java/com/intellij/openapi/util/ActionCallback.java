// Stand-in for the IDE platform's ActionCallback: a done flag.
package com.intellij.openapi.util;

public class ActionCallback {
  public static final ActionCallback DONE = new ActionCallback();
  static { DONE.setDone(); }

  private volatile boolean myDone;

  public void setDone() { myDone = true; }

  public boolean isDone() { return myDone; }
}
