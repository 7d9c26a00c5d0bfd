// Stand-in for the IDE platform's test-framework helpers that set up a project's inspections.
package com.intellij.testFramework

import com.intellij.codeInspection.InspectionProfileEntry
import com.intellij.codeInspection.ex.InspectionProfileImpl
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.profile.codeInspection.InspectionProjectProfileManager

/** Makes a profile with only [tools] enabled the project's current one, until [disposable] is disposed. */
fun configureInspections(tools: Array<InspectionProfileEntry>, project: Project, disposable: Disposable): InspectionProfileImpl {
  val manager = InspectionProjectProfileManager.getInstance(project)
  val old = manager.currentProfile
  val profile = InspectionProfileImpl()
  tools.forEach { profile.enableTool(it.shortName) }
  manager.currentProfile = profile
  Disposer.register(disposable) { manager.currentProfile = old }
  return profile
}

/** Enables [tools] in the project's current profile until [disposable] is disposed. */
fun enableInspectionTools(project: Project, disposable: Disposable, vararg tools: InspectionProfileEntry) {
  val profile = InspectionProjectProfileManager.getInstance(project).currentProfile
  for (tool in tools) {
    profile.enableTool(tool.shortName)
    Disposer.register(disposable) { profile.disableTool(tool.shortName) }
  }
}
