// Stand-in for the IDE platform's inspection run on a file: the enabled local inspections of the project's profile.
package com.intellij.codeInspection;

import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InspectionEngine {
  /** The problems the current profile's enabled local inspections find in the file. */
  public static List<ProblemDescriptor> runInspectionsOnFile(PsiFile file, boolean isOnTheFly) {
    InspectionProfileImpl profile = InspectionProjectProfileManager.getInstance(file.getProject()).getCurrentProfile();
    List<ProblemDescriptor> problems = new ArrayList<>();
    for (InspectionProfileEntry tool : profile.getEnabledTools()) {
      ProblemDescriptor[] found = tool instanceof LocalInspectionTool ? ((LocalInspectionTool)tool).checkFile(file, new InspectionManager(), isOnTheFly) : null;
      if (found != null) problems.addAll(Arrays.asList(found));
    }
    return problems;
  }
}
