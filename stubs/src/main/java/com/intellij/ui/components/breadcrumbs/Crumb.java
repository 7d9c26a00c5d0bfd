// Stand-in for the IDE platform's Crumb: one element of a breadcrumbs bar.
package com.intellij.ui.components.breadcrumbs;

import javax.swing.Action;
import javax.swing.Icon;
import java.util.Collections;
import java.util.List;

public interface Crumb {
  default Icon getIcon() { return null; }
  default String getText() { return toString(); }
  default String getTooltip() { return null; }
  default List<? extends Action> getContextActions() { return Collections.emptyList(); }
}
