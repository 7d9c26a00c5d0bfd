// Stand-in for the IDE platform's PropertiesComponent: the application-wide store of named values, in memory.
package com.intellij.ide;

import com.intellij.openapi.application.ApplicationManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PropertiesComponent {
  private final Map<String, String> myValues = new ConcurrentHashMap<>();

  public static PropertiesComponent getInstance() { return ApplicationManager.getApplication().getService(PropertiesComponent.class); }

  public String getValue(String name) { return myValues.get(name); }

  /** Sets the value; null removes it. */
  public void setValue(String name, String value) {
    if (value == null) myValues.remove(name); else myValues.put(name, value);
  }
}
