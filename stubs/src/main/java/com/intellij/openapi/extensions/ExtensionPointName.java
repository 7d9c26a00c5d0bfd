// Stand-in for the IDE platform's ExtensionPointName: the handle code uses to read an extension point.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginXmlLoader;
import com.intellij.openapi.application.ApplicationManager;

import java.util.List;

public final class ExtensionPointName<T> {
  private final String myName;

  public ExtensionPointName(String name) { myName = name; }

  public static <T> ExtensionPointName<T> create(String name) { return new ExtensionPointName<>(name); }

  public String getName() { return myName; }

  /** The point, as plugin.xml files declared and filled it (the application, and so the loading, is made on first use). */
  @SuppressWarnings("unchecked")
  public ExtensionPoint<T> getPoint() {
    ApplicationManager.getApplication();
    return (ExtensionPoint<T>)PluginXmlLoader.getPoint(myName);
  }

  public List<T> getExtensionList() { return getPoint().getExtensionList(); }

  public <V extends T> V findExtensionOrFail(Class<V> instanceOf) {
    for (T extension : getExtensionList()) {
      if (instanceOf.isInstance(extension)) return instanceOf.cast(extension);
    }
    throw new IllegalArgumentException("No extension of " + instanceOf.getName() + " in " + myName);
  }

  @Override
  public String toString() { return myName; }
}
