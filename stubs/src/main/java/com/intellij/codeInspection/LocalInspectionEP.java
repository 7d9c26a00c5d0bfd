// Stand-in for the IDE platform's LocalInspectionEP: a local inspection declared in plugin.xml (localInspection).
package com.intellij.codeInspection;

import com.intellij.ide.plugins.PluginXmlLoader;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.xmlb.annotations.Attribute;

public class LocalInspectionEP {
  public static final ExtensionPointName<LocalInspectionEP> LOCAL_INSPECTION = ExtensionPointName.create("com.intellij.localInspection");

  @Attribute public String shortName;
  @Attribute public String implementationClass;

  /** A new instance of the inspection, named as declared. */
  public InspectionProfileEntry instantiateTool() throws Exception {
    InspectionProfileEntry tool = (InspectionProfileEntry)PluginXmlLoader.instantiate(implementationClass, null);
    tool.myShortName = shortName;
    return tool;
  }
}
