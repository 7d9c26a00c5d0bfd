// Stand-in for the IDE platform's Registry: keys declared with defaults in plugin.xml (registryKey).
package com.intellij.openapi.util.registry;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Map;
import java.util.MissingResourceException;
import java.util.concurrent.ConcurrentHashMap;

public final class Registry {
  private static final ExtensionPointName<RegistryKeyBean> KEYS = ExtensionPointName.create("com.intellij.registryKey");
  private static final Map<String, RegistryValue> ourValues = new ConcurrentHashMap<>();

  private Registry() {}

  /** The value of a declared key; an undeclared key throws. */
  public static RegistryValue get(String key) {
    return ourValues.computeIfAbsent(key, k -> {
      for (RegistryKeyBean bean : KEYS.getExtensionList()) {
        if (k.equals(bean.key)) return new RegistryValue(bean.defaultValue);
      }
      throw new MissingResourceException("Registry key " + k + " is not declared", Registry.class.getName(), k);
    });
  }

  public static int intValue(String key) { return get(key).asInteger(); }

  public static boolean is(String key) { return get(key).asBoolean(); }
}
