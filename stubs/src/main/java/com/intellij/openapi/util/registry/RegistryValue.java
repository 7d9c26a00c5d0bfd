// Stand-in for the IDE platform's RegistryValue: a registry key's value, its declared default until set.
package com.intellij.openapi.util.registry;

public final class RegistryValue {
  private final String myDefault;
  private volatile String myValue;

  RegistryValue(String defaultValue) {
    myDefault = defaultValue;
    myValue = defaultValue;
  }

  public int asInteger() { return Integer.parseInt(myValue.trim()); }

  public boolean asBoolean() { return Boolean.parseBoolean(myValue.trim()); }

  public void setValue(String value) { myValue = value; }

  public void resetToDefault() { myValue = myDefault; }
}
