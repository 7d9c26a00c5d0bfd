// Stand-in for the IDE platform's InspectionProfileEntry: an inspection a profile enables by short name.
package com.intellij.codeInspection;

import org.jdom.Element;

import javax.swing.JComponent;

public abstract class InspectionProfileEntry {
  String myShortName;

  /** The name plugin.xml gave it, or else its class name without the "Inspection" suffix. */
  public String getShortName() {
    return myShortName != null ? myShortName : getClass().getSimpleName().replaceFirst("Inspection$", "");
  }

  /** The settings UI, or null when it has none. */
  public JComponent createOptionsPanel() { return null; }

  /** Reads the settings from the profile's element of this inspection. */
  public void readSettings(Element node) {}

  public void writeSettings(Element node) {}
}
