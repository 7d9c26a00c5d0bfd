// Stand-in for the IDE platform's AnActionButton: an action with its own enabled and visible state and listeners on them.
package com.intellij.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AnActionButton extends AnAction {
  public interface ActionButtonListener {
    void isVisibleChanged(boolean newValue);

    void isEnabledChanged(boolean newValue);
  }

  private final List<ActionButtonListener> myListeners = new CopyOnWriteArrayList<>();
  private boolean myEnabled = true;
  private boolean myVisible = true;

  public AnActionButton(String text) { super(text); }

  public boolean isEnabled() { return myEnabled; }

  public boolean isVisible() { return myVisible; }

  public void setVisible(boolean visible) {
    if (myVisible == visible) return;
    myVisible = visible;
    for (ActionButtonListener listener : myListeners) listener.isVisibleChanged(visible);
  }

  /** The listener is removed when {@code parentDisposable} is disposed. */
  public void addActionButtonListener(ActionButtonListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }
}
