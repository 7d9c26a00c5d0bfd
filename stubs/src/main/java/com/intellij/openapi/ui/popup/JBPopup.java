// Stand-in for the IDE platform's JBPopup: a popup window and the ways to show it.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.ui.awt.RelativePoint;

import javax.swing.JComponent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public interface JBPopup extends Disposable {
  void show(RelativePoint point);
  void show(Component owner);
  void showUnderneathOf(Component componentUnder);
  void showInBestPositionFor(DataContext dataContext);
  void showInBestPositionFor(Editor editor);
  void showInCenterOf(Component component);
  void showInScreenCoordinates(Component owner, Point point);
  void showInFocusCenter();
  void showCenteredInCurrentWindow(Project project);
  Point getBestPositionFor(DataContext dataContext);
  boolean isDisposed();
  boolean isVisible();
  boolean isFocused();
  boolean isPersistent();
  boolean isNativePopup();
  boolean isModalContext();
  boolean isCancelKeyEnabled();
  boolean canClose();
  void cancel();
  void cancel(InputEvent e);
  void closeOk(InputEvent e);
  boolean dispatchKeyEvent(KeyEvent e);
  void addListener(JBPopupListener listener);
  void removeListener(JBPopupListener listener);
  void setUiVisible(boolean visible);
  Dimension getSize();
  void setSize(Dimension size);
  void setMinimumSize(Dimension size);
  void pack(boolean width, boolean height);
  void setCaption(String title);
  void setLocation(Point screenPoint);
  Point getLocationOnScreen();
  void moveToFitScreen();
  void setDataProvider(DataProvider dataProvider);
  void setAdText(String s, int alignment);
  void setFinalRunnable(Runnable runnable);
  void setRequestFocus(boolean b);
  JComponent getContent();
  Component getOwner();
  <T> T getUserData(Class<T> userDataClass);
}
