// Stand-in for the IDE platform's PopupFactoryImpl: the data key of where in an editor a popup is anchored.
package com.intellij.ui.popup;

import com.intellij.openapi.editor.VisualPosition;
import com.intellij.openapi.util.Key;

public class PopupFactoryImpl {
  public static final Key<VisualPosition> ANCHOR_POPUP_POSITION = Key.create("popup.anchor.position");
}
