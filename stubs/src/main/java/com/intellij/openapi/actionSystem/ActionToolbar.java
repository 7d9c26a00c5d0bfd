// Stand-in for the IDE platform's ActionToolbar.
package com.intellij.openapi.actionSystem;

import java.util.List;

public interface ActionToolbar {
  List<AnAction> getActions();

  DataContext getToolbarDataContext();
}
