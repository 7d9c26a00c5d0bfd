// Stand-in for the IDE platform's ApplicationStarter: what the launcher runs for a command name (plugin.xml: appStarter).
package com.intellij.openapi.application;

import com.intellij.openapi.extensions.ExtensionPointName;

public interface ApplicationStarter {
  ExtensionPointName<ApplicationStarter> EP_NAME = ExtensionPointName.create("com.intellij.appStarter");

  String getCommandName();

  /** Called before {@link #main}, with the same arguments (the command name first). */
  void premain(String[] args);

  void main(String[] args);
}
