// Stand-in for the IDE platform's JBPopupListener: told when a popup opens or closes.
package com.intellij.openapi.ui.popup;

public interface JBPopupListener {
}
