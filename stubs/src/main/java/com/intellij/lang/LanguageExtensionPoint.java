// Stand-in for the IDE platform's LanguageExtensionPoint: a plugin.xml bean naming a language and its implementation.
package com.intellij.lang;

import com.intellij.ide.plugins.PluginXmlLoader;
import com.intellij.util.xmlb.annotations.Attribute;

public class LanguageExtensionPoint<T> {
  @Attribute("language") public String language;
  @Attribute("implementationClass") public String implementationClass;
  private T myInstance;

  @SuppressWarnings("unchecked")
  public synchronized T getInstance() {
    if (myInstance == null) {
      try {
        myInstance = (T)PluginXmlLoader.instantiate(implementationClass, null);
      }
      catch (Exception e) {
        throw new IllegalStateException("Cannot create " + implementationClass, e);
      }
    }
    return myInstance;
  }
}
