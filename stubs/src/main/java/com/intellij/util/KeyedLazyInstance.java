// Stand-in for the IDE platform's KeyedLazyInstance: an extension bean with a key and an instance made on demand.
package com.intellij.util;

public interface KeyedLazyInstance<T> {
  String getKey();

  T getInstance();
}
