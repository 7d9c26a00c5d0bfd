// Stand-in for the IDE platform's ColorChooserService: the application service that lets the user choose a colour.
package com.intellij.ui;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

public abstract class ColorChooserService {
  public static ColorChooserService getInstance() { return ApplicationManager.getApplication().getService(ColorChooserService.class); }

  /** The chosen colour, or null when cancelled; the listeners hear the changes and the close. */
  public abstract Color showDialog(Project project, Component parent, String caption, Color preselectedColor, boolean enableOpacity,
                                   List<? extends ColorPickerListener> listeners, boolean opacityInPercent);

  public abstract Color showDialog(Component parent, String caption, Color preselectedColor, boolean enableOpacity,
                                   List<? extends ColorPickerListener> listeners, boolean opacityInPercent);
}
