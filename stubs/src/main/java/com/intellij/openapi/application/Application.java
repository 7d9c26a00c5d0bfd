// Stand-in for the IDE platform's Application: services, the application bus, the Swing event thread, pooled threads.
package com.intellij.openapi.application;

import com.intellij.ide.plugins.PluginXmlLoader;
import com.intellij.openapi.components.impl.ComponentManagerImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;

import javax.swing.SwingUtilities;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Application extends ComponentManagerImpl {
  private final ExecutorService myPool = Executors.newCachedThreadPool(r -> {
    Thread thread = new Thread(r, "ApplicationImpl pooled thread");
    thread.setDaemon(true);
    return thread;
  });

  Application() { super(null, PluginXmlLoader.APPLICATION_SERVICES); }

  public boolean isDispatchThread() { return SwingUtilities.isEventDispatchThread(); }

  public void invokeLater(Runnable runnable) { SwingUtilities.invokeLater(runnable); }

  /** Runs later on the Swing event thread, unless {@code expired} holds by then. */
  public void invokeLater(Runnable runnable, Condition<Object> expired) {
    SwingUtilities.invokeLater(() -> { if (!expired.value(null)) runnable.run(); });
  }

  public void invokeAndWait(Runnable runnable) {
    if (isDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(runnable);
    }
    catch (InvocationTargetException e) {
      if (e.getCause() instanceof RuntimeException) throw (RuntimeException)e.getCause();
      if (e.getCause() instanceof Error) throw (Error)e.getCause();
      throw new RuntimeException(e.getCause());
    }
    catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  public Future<?> executeOnPooledThread(Runnable runnable) {
    return myPool.submit(() -> {
      try {
        runnable.run();
      }
      catch (Throwable t) {
        Logger.getInstance(Application.class).error("Pooled thread task failed", t);
        throw t;
      }
    });
  }

  /**
   * Runs the action at once under no lock; the platform's application holds its read lock here,
   * and for runWriteAction the write lock, which must be taken on the event thread.
   */
  public void runReadAction(Runnable action) { action.run(); }

  public void runWriteAction(Runnable action) { action.run(); }

  public <T> T runWriteAction(Computable<T> computation) { return computation.compute(); }
}
