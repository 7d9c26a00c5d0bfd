// Stand-in for the IDE platform's ApplicationManager: makes the one application (and loads plugin.xml) on first use.
package com.intellij.openapi.application;

import com.intellij.ide.plugins.PluginXmlLoader;

public class ApplicationManager {
  private static Application ourApplication;
  private static volatile boolean ourLoaded;

  public static Application getApplication() {
    if (ourLoaded) return ourApplication;
    synchronized (ApplicationManager.class) {
      if (ourApplication == null) {
        ourApplication = new Application();
        PluginXmlLoader.loadAll();
        ourLoaded = true;
      }
      return ourApplication;
    }
  }
}
