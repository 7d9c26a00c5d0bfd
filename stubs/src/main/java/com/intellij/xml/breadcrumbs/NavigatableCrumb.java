// Stand-in for the IDE platform's NavigatableCrumb: a crumb for a range of the document that can be gone to.
package com.intellij.xml.breadcrumbs;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.ui.components.breadcrumbs.Crumb;

public interface NavigatableCrumb extends Crumb {
  int getAnchorOffset();
  TextRange getHighlightRange();
  void navigate(Editor editor, boolean withSelection);
}
