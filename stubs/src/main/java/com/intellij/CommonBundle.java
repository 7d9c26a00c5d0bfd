// Stand-in for the IDE platform's CommonBundle: the standard button texts.
package com.intellij;

public class CommonBundle {
  public static String getOkButtonText() { return "OK"; }
  public static String getCancelButtonText() { return "Cancel"; }
  public static String getYesButtonText() { return "Yes"; }
  public static String getNoButtonText() { return "No"; }
}
