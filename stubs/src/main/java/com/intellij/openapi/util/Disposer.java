// Stand-in for the IDE platform's Disposer: a tree of disposables, children disposed first.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.*;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> ourChildren = new IdentityHashMap<>();
  private static final Map<Disposable, Disposable> ourParents = new IdentityHashMap<>();
  private static final Set<Disposable> ourDisposed = Collections.newSetFromMap(new WeakHashMap<>());

  private Disposer() {}

  public static Disposable newDisposable() { return newDisposable("newDisposable"); }

  public static Disposable newDisposable(String debugName) {
    return new Disposable() {
      @Override public void dispose() {}
      @Override public String toString() { return debugName; }
    };
  }

  /**
   * Registering under a parent that is already disposed is accepted here, while the platform's
   * Disposer throws instead.
   */
  public static synchronized void register(Disposable parent, Disposable child) {
    Disposable old = ourParents.put(child, parent);
    unlink(old, child);
    ourChildren.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
  }

  private static void unlink(Disposable parent, Disposable child) {
    List<Disposable> siblings = parent == null ? null : ourChildren.get(parent);
    if (siblings != null) siblings.remove(child);
  }

  public static synchronized boolean isDisposed(Disposable disposable) { return ourDisposed.contains(disposable); }

  /** Disposes the children in reverse order of registration, then the disposable itself; once only. */
  public static void dispose(Disposable disposable) {
    List<Disposable> children;
    synchronized (Disposer.class) {
      if (!ourDisposed.add(disposable)) return;
      children = ourChildren.remove(disposable);
      unlink(ourParents.remove(disposable), disposable);
    }
    if (children != null) {
      for (int i = children.size() - 1; i >= 0; i--) dispose(children.get(i));
    }
    disposable.dispose();
  }
}
