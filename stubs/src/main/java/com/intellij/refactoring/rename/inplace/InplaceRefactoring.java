// Stand-in for the IDE platform's InplaceRefactoring: whether in-place rename shows balloons when headless.
package com.intellij.refactoring.rename.inplace;

public class InplaceRefactoring {
  private static boolean ourShowBalloonInHeadlessMode;

  public static void setShowBalloonInHeadlessMode(boolean show) { ourShowBalloonInHeadlessMode = show; }
}
