// Stand-in for the IDE platform's registry key declaration (plugin.xml: registryKey).
package com.intellij.openapi.util.registry;

import com.intellij.util.xmlb.annotations.Attribute;

public class RegistryKeyBean {
  @Attribute("key") public String key;
  @Attribute("defaultValue") public String defaultValue;
  @Attribute("description") public String description;
}
