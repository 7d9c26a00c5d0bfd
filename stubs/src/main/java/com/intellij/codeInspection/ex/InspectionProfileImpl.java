// Stand-in for the IDE platform's InspectionProfileImpl: which inspections are enabled, by short name, and the
// profile's own instance of each declared inspection, which holds its settings.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.codeInspection.LocalInspectionEP;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class InspectionProfileImpl {
  private final Set<String> myEnabledTools = ConcurrentHashMap.newKeySet();
  private final Map<String, InspectionProfileEntry> myTools = new ConcurrentHashMap<>();

  public void enableTool(String shortName) { myEnabledTools.add(shortName); }

  public void disableTool(String shortName) { myEnabledTools.remove(shortName); }

  public boolean isToolEnabled(String shortName) { return myEnabledTools.contains(shortName); }

  /** This profile's instance of the inspection declared (plugin.xml: localInspection) with the short name, or null. */
  public synchronized InspectionProfileEntry getUnwrappedTool(String shortName, PsiElement element) {
    InspectionProfileEntry tool = myTools.get(shortName);
    if (tool != null) return tool;
    for (LocalInspectionEP ep : LocalInspectionEP.LOCAL_INSPECTION.getExtensionList()) {
      if (!shortName.equals(ep.shortName)) continue;
      try {
        tool = ep.instantiateTool();
      }
      catch (Exception e) {
        throw new IllegalStateException("Cannot create inspection " + shortName, e);
      }
      myTools.put(shortName, tool);
    }
    return tool;
  }

  /** Hands the profile's instance of the inspection named by the key to the consumer, which changes its settings. */
  @SuppressWarnings("unchecked")
  public <T extends InspectionProfileEntry> void modifyToolSettings(Key<T> shortNameKey, PsiElement element, Consumer<? super T> toolConsumer) {
    T tool = (T)getUnwrappedTool(shortNameKey.toString(), element);
    if (tool != null) toolConsumer.accept(tool);
  }

  /** The instances of the enabled inspections that are declared. */
  public List<InspectionProfileEntry> getEnabledTools() {
    List<InspectionProfileEntry> tools = new ArrayList<>();
    for (String shortName : myEnabledTools) {
      InspectionProfileEntry tool = getUnwrappedTool(shortName, null);
      if (tool != null) tools.add(tool);
    }
    return tools;
  }
}
