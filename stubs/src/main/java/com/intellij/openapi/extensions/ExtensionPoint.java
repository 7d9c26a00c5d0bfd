// Stand-in for the IDE platform's ExtensionPoint: extensions from plugin.xml (made on first read) and from code.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginXmlLoader;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Disposer;
import org.jdom.Element;

import java.util.ArrayList;
import java.util.List;

public class ExtensionPoint<T> {
  private final String myName;
  private String myBeanClass;
  private final List<Object> myExtensions = new ArrayList<>(); // made extensions, or XML elements not yet made

  public ExtensionPoint(String name) { myName = name; }

  public String getName() { return myName; }

  /** With a bean class, each XML element becomes a bean with its attributes filled; without, its class attribute is instantiated. */
  public synchronized void setBeanClass(String beanClass) { myBeanClass = beanClass; }

  public synchronized void addElement(Element element) { myExtensions.add(element); }

  @SuppressWarnings("unchecked")
  public synchronized List<T> getExtensionList() {
    for (int i = 0; i < myExtensions.size(); i++) {
      if (!(myExtensions.get(i) instanceof Element)) continue;
      Element element = (Element)myExtensions.get(i);
      try {
        myExtensions.set(i, myBeanClass != null ? PluginXmlLoader.createBean(myBeanClass, element) : PluginXmlLoader.createExtension(element));
      }
      catch (Exception e) {
        Logger.getInstance(ExtensionPoint.class).error("Cannot create extension " + element.getName() + " of " + myName, e);
        myExtensions.remove(i--);
      }
    }
    return (List<T>)new ArrayList<>(myExtensions);
  }

  /** Registers an extension until {@code parentDisposable} is disposed. */
  public void registerExtension(T extension, Disposable parentDisposable) {
    synchronized (this) { myExtensions.add(extension); }
    Disposer.register(parentDisposable, () -> { synchronized (this) { myExtensions.remove(extension); } });
  }
}
