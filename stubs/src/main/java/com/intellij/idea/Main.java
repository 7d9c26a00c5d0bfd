// Stand-in for the IDE platform's launcher: makes the application (loading plugin.xml) and runs the starter named by the first argument.
package com.intellij.idea;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ApplicationStarter;
import com.intellij.openapi.application.ApplicationStarterEx;

public class Main {
  public static void main(String[] args) {
    String command = args.length > 0 ? args[0] : null;
    ApplicationManager.getApplication();
    for (ApplicationStarter starter : ApplicationStarter.EP_NAME.getExtensionList()) {
      if (!starter.getCommandName().equals(command)) continue;
      if (starter instanceof ApplicationStarterEx && ((ApplicationStarterEx)starter).isHeadless()) System.setProperty("java.awt.headless", "true");
      starter.premain(args);
      starter.main(args);
      return;
    }
    System.err.println("No application starter for command " + command);
    System.exit(1);
  }
}
