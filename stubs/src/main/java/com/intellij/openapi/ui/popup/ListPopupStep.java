// Stand-in for the IDE platform's ListPopupStep: the values a list popup offers.
package com.intellij.openapi.ui.popup;

public interface ListPopupStep<T> {
}
