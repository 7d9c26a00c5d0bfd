// Stand-in for the IDE platform's ColorPickerListener.
package com.intellij.ui;

import java.awt.Color;

public interface ColorPickerListener {
  void colorChanged(Color color);

  /** Null when the dialog was cancelled. */
  void closed(Color color);
}
