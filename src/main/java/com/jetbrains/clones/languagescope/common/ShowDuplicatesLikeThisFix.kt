package com.jetbrains.clones.languagescope.common

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project
import com.jetbrains.clones.configuration.PluginLabels
import com.jetbrains.clones.structures.TextClone

/**
 * Lets the user pick one of the clone's duplicates and opens it.
 */
class ShowDuplicatesLikeThisFix(val textClone: TextClone) : LocalQuickFix {
  override fun getFamilyName() = PluginLabels.getMessage("duplicate.inspection.fix.show.family")

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    TODO("W10 job 4: the pick goes through the popup factory, which comes with W5")
  }
}
