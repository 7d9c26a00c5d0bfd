// Stand-in for the IDE platform's LazyInstance: one instance of a class, made on first read.
package com.intellij.openapi.util;

import java.lang.reflect.Constructor;

public abstract class LazyInstance<T> {
  private T myValue;

  protected abstract Class<T> getInstanceClass() throws ClassNotFoundException;

  public synchronized T getValue() {
    if (myValue == null) {
      try {
        Constructor<T> constructor = getInstanceClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        myValue = constructor.newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    return myValue;
  }
}
