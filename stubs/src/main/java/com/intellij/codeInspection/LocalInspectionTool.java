// Stand-in for the IDE platform's LocalInspectionTool: an inspection run over one file at a time.
package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;

public abstract class LocalInspectionTool extends InspectionProfileEntry {
  /** The problems found in the file, or null for none. */
  public ProblemDescriptor[] checkFile(PsiFile file, InspectionManager manager, boolean isOnTheFly) { return null; }
}
