/*
 * Quick fix that hides a reported clone by raising the language's minimum duplicate size in the
 * current inspection profile to one above the clone's weight. applyFix computes the weight and
 * calls setOption. If an old value comes back, it registers an undoable action on the file that
 * restores that value on undo and reapplies the new one on redo.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.command.undo.BasicUndoableAction
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.psi.PsiManager
import com.jetbrains.clones.DuplicateInspection
import com.jetbrains.clones.configuration.PluginLabels
import com.jetbrains.clones.core.postprocessing.getDuplicateWeight
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.structures.TextClone

class HideDuplicatesFix(val duplicateScope: DuplicateScope, val textClone: TextClone) : LocalQuickFix {

  override fun getFamilyName() = PluginLabels.getMessage("duplicate.inspection.fix.hide.family")

  /**
   * Runs outside a write action; the change goes through the inspection profile.
   */
  override fun startInWriteAction() = false

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    val vFile = descriptor.psiElement.containingFile.virtualFile
    // The weight of the main clone; for a weight of 40 the new minimum becomes 41.
    val weight = getDuplicateWeight(project, duplicateScope, textClone.main)

    // raise the minimum size just above this clone's weight so it is no longer reported
    val newMinSize = weight + 1
    // A null result means nothing was changed, so no undo step is recorded.
    setOption(project, vFile, newMinSize)
      ?.let { oldMinSize ->
        UndoManager.getInstance(project).undoableActionPerformed(object : BasicUndoableAction(vFile) {
          override fun undo() {
            setOption(project, vFile, oldMinSize)
          }

          override fun redo() {
            setOption(project, vFile, newMinSize)
          }
        })
      }
  }

  internal fun setOption(project: Project, file: VirtualFile, newMinSize: Int): Int? {
    val psiFile = PsiManager.getInstance(project).findFile(file) ?: return null

    // Declared outside the lambda so the value captured inside modifyToolSettings can be returned.
    var oldMinSize: Int? = null
    with(InspectionProjectProfileManager.getInstance(project)) {
      val key = Key.create<DuplicateInspection>("Duplicates")
      currentProfile.modifyToolSettings(key, psiFile) { profile ->
        oldMinSize = profile.state.findConfigurationByFileType(duplicateScope.languageName)?.let { state ->
          val minSize = state.minSize
          state.apply {
            this.minSize = newMinSize
          }
          minSize
        }
      }
    }
    return oldMinSize
  }
}
