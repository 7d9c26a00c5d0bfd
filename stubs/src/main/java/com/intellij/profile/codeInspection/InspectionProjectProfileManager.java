// Stand-in for the IDE platform's InspectionProjectProfileManager: a project's current inspection profile.
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.openapi.project.Project;

public class InspectionProjectProfileManager {
  /**
   * Starts fresh, unlike the IDE, which loads the project's saved profile.
   */
  private volatile InspectionProfileImpl myCurrentProfile = new InspectionProfileImpl();

  public static InspectionProjectProfileManager getInstance(Project project) { return project.getService(InspectionProjectProfileManager.class); }

  public InspectionProfileImpl getCurrentProfile() { return myCurrentProfile; }

  public void setCurrentProfile(InspectionProfileImpl profile) { myCurrentProfile = profile; }
}
