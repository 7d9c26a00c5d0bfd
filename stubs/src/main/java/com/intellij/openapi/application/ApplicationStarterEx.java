// Stand-in for the IDE platform's ApplicationStarterEx: a starter that says whether it runs headless.
package com.intellij.openapi.application;

public abstract class ApplicationStarterEx implements ApplicationStarter {
  public abstract boolean isHeadless();
}
