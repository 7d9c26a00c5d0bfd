// Stand-in for the IDE platform's ItemPresentation: the text and icon an item is shown with.
package com.intellij.navigation;

import javax.swing.Icon;

public interface ItemPresentation {
  String getPresentableText();

  Icon getIcon(boolean unused);
}
