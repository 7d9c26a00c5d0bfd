// Stand-in for the IDE platform's IdeEventQueue: lets a thread that waits on the Swing event thread run pending events.
package com.intellij.ide;

import java.awt.*;

public class IdeEventQueue {
  private static final IdeEventQueue INSTANCE = new IdeEventQueue();

  public static IdeEventQueue getInstance() { return INSTANCE; }

  /** On the Swing event thread, runs the pending invocation events (other events are dropped); elsewhere does nothing. */
  public void flushQueue() {
    if (!EventQueue.isDispatchThread()) return;
    EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    try {
      while (queue.peekEvent() != null) {
        AWTEvent event = queue.getNextEvent();
        if (event instanceof ActiveEvent) ((ActiveEvent)event).dispatch();
      }
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
