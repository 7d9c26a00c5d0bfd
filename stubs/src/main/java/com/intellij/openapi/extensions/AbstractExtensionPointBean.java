// Stand-in for the IDE platform's AbstractExtensionPointBean: a plugin.xml bean that loads the classes it names.
package com.intellij.openapi.extensions;

public abstract class AbstractExtensionPointBean {
  @SuppressWarnings("unchecked")
  public <T> Class<T> findClass(String className) throws ClassNotFoundException {
    return (Class<T>)Class.forName(className, true, getClass().getClassLoader());
  }
}
