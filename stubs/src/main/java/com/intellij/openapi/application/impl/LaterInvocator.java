// Stand-in for the IDE platform's LaterInvocator: runs the work pending on the Swing event thread.
package com.intellij.openapi.application.impl;

import com.intellij.ide.IdeEventQueue;
import com.intellij.openapi.application.ApplicationManager;

import javax.swing.SwingUtilities;

public class LaterInvocator {
  /** On the Swing event thread, runs its pending work now; elsewhere, waits until the work queued so far has run. */
  public static void dispatchPendingFlushes() {
    if (SwingUtilities.isEventDispatchThread()) IdeEventQueue.getInstance().flushQueue();
    else ApplicationManager.getApplication().invokeAndWait(() -> {});
  }
}
