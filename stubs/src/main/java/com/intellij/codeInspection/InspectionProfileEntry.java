// Stand-in for the IDE platform's InspectionProfileEntry: an inspection a profile enables by short name.
package com.intellij.codeInspection;

import org.jdom.Element;

public abstract class InspectionProfileEntry {
  String myShortName;

  /** The name plugin.xml gave it, or else its class name without the "Inspection" suffix. */
  public String getShortName() {
    return myShortName != null ? myShortName : getClass().getSimpleName().replaceFirst("Inspection$", "");
  }

  /** Reads the settings from the profile's element of this inspection. */
  public void readSettings(Element node) {}

  public void writeSettings(Element node) {}
}
