// Stand-in for the IDE platform's Key: a typed user-data key, found again by name.
package com.intellij.openapi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Key<T> {
  private static final Map<String, Key<?>> ourKeys = new ConcurrentHashMap<>();
  private final String myName;

  public Key(String name) {
    myName = name;
    ourKeys.putIfAbsent(name, this);
  }

  public static <T> Key<T> create(String name) { return new Key<>(name); }

  public static Key<?> findKeyByName(String name) { return ourKeys.get(name); }

  @Override
  public String toString() { return myName; }
}
