// Stand-in for the IDE platform's SelectionListener.
package com.intellij.openapi.editor.event;

public interface SelectionListener {
  default void selectionChanged(SelectionEvent event) {}
}
