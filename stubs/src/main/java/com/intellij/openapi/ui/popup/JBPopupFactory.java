// Stand-in for the IDE platform's JBPopupFactory: the application service that makes popups and balloons.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;

import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import java.util.List;
import java.util.function.Consumer;

public abstract class JBPopupFactory {
  public static JBPopupFactory getInstance() { return ApplicationManager.getApplication().getService(JBPopupFactory.class); }

  /** A popup listing {@code items}; choosing one hands it to {@code onChosen}. */
  public abstract <T> JBPopup createListPopup(String title, List<T> items, ListCellRenderer<T> renderer, Consumer<List<T>> onChosen);

  public abstract ListPopup createActionGroupPopup(String title, ActionGroup actionGroup, DataContext dataContext, boolean showDisabledActions);

  public abstract BalloonBuilder createBalloonBuilder(JComponent content);

  public abstract BalloonBuilder createDialogBalloonBuilder(JComponent content, String title);
}
