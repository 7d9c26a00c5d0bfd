// Stand-in for the IDE platform's CaretListener.
package com.intellij.openapi.editor.event;

public interface CaretListener {
  default void caretPositionChanged(CaretEvent event) {}
  default void caretAdded(CaretEvent event) {}
  default void caretRemoved(CaretEvent event) {}
}
