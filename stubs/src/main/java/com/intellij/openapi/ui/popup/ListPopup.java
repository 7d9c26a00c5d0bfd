// Stand-in for the IDE platform's ListPopup: a popup showing the steps of a list.
package com.intellij.openapi.ui.popup;

import javax.swing.event.ListSelectionListener;
import java.awt.event.InputEvent;

public interface ListPopup extends JBPopup {
  ListPopupStep<?> getListStep();
  void handleSelect(boolean handleFinalChoices);
  void handleSelect(boolean handleFinalChoices, InputEvent e);
  void setHandleAutoSelectionBeforeShow(boolean autoHandle);
  void addListSelectionListener(ListSelectionListener listSelectionListener);
}
