// Stand-in for the IDE platform's InspectionTestUtil: inspections made from their short names.
package com.intellij.testFramework;

import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.codeInspection.LocalInspectionEP;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InspectionTestUtil {
  /** New instances of the local inspections (plugin.xml: localInspection) whose short names are among {@code shortNames}. */
  public static List<InspectionProfileEntry> instantiateTools(Collection<String> shortNames) throws Exception {
    List<InspectionProfileEntry> tools = new ArrayList<>();
    for (LocalInspectionEP ep : LocalInspectionEP.LOCAL_INSPECTION.getExtensionList()) {
      if (shortNames.contains(ep.shortName)) tools.add(ep.instantiateTool());
    }
    return tools;
  }
}
