// Stand-in for the IDE platform's TestModeFlags: values that tests set for a while.
package com.intellij.testFramework;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TestModeFlags {
  private static final Map<Key<?>, Object> ourFlags = new ConcurrentHashMap<>();

  /** Sets the flag until {@code disposable} is disposed; then it has its former value (or none) again. */
  public static <T> void set(Key<T> flag, T value, Disposable disposable) {
    Object old = ourFlags.put(flag, value);
    Disposer.register(disposable, () -> { if (old == null) ourFlags.remove(flag); else ourFlags.put(flag, old); });
  }

  @SuppressWarnings("unchecked")
  public static <T> T get(Key<T> flag) { return (T)ourFlags.get(flag); }
}
