// Stand-in for the IDE platform's ClassExtension: the extension keyed by a class, its interfaces or its nearest superclass.
package com.intellij.openapi.util;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.KeyedLazyInstance;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class ClassExtension<T> {
  private final ExtensionPointName<KeyedLazyInstance<T>> myPoint;

  public ClassExtension(String epName) { myPoint = ExtensionPointName.create(epName); }

  /** Looks at the class, then the interfaces it implements (and theirs), then the same for each superclass; null if none. */
  public T forClass(Class<?> aClass) {
    Map<String, KeyedLazyInstance<T>> byKey = new HashMap<>();
    for (KeyedLazyInstance<T> bean : myPoint.getExtensionList()) byKey.putIfAbsent(bean.getKey(), bean);
    for (Class<?> c = aClass; c != null; c = c.getSuperclass()) {
      Deque<Class<?>> types = new ArrayDeque<>();
      types.add(c);
      while (!types.isEmpty()) {
        Class<?> type = types.poll();
        KeyedLazyInstance<T> bean = byKey.get(type.getName());
        if (bean != null) return bean.getInstance();
        types.addAll(Arrays.asList(type.getInterfaces()));
      }
    }
    return null;
  }
}
