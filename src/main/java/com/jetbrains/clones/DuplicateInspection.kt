/*
 * Runs the duplicate search on one file as a local inspection. It finds the file's language scope
 * and configuration, lets the scope's processor hash the file's fragments, and looks each hash up
 * in the fragment index to find its copies. The clones then pass through the post-processing steps
 * in a fixed order and become weak warnings with quick fixes. The options live in one state object
 * that the panel edits and the profile XML reads and writes.
 */
package com.jetbrains.clones

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.psi.PsiFile
import com.jetbrains.clones.configuration.DuplicateInspectionPanel
import com.jetbrains.clones.configuration.DuplicateInspectionState
import com.jetbrains.clones.configuration.PluginLabels
import com.jetbrains.clones.core.postprocessing.DuplicatesScopeFilter
import com.jetbrains.clones.core.postprocessing.filterIntersectedDuplicates
import com.jetbrains.clones.core.postprocessing.getDuplicateWeight
import com.jetbrains.clones.core.postprocessing.mergeIntersectedClones
import com.jetbrains.clones.index.HashFragmentIndex
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import com.jetbrains.clones.languagescope.common.HideDuplicatesFix
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment
import org.jdom.Element

/**
 * Reports the fragments of a file that the index holds elsewhere too, as far as the file's language is enabled,
 * the duplicates lie in the global scope and the clone weighs at least the language's minimum size.
 */
class DuplicateInspection : LocalInspectionTool() {
  /**
   * Handed to the options panel and read again by checkFile on every run.
   */
  val state = DuplicateInspectionState()

  override fun getShortName() = "Duplicates"

  override fun createOptionsPanel() = DuplicateInspectionPanel(state)

  override fun readSettings(node: Element) = state.read(node)

  override fun writeSettings(node: Element) = state.write(node)

  override fun checkFile(file: PsiFile, manager: InspectionManager, isOnTheFly: Boolean): Array<ProblemDescriptor>? {
    val vFile = file.virtualFile ?: return null
    val scope = DuplicateScopeExtension.findDuplicateScope(vFile.fileType) ?: return null
    val configuration = state.findConfigurationByFileType(scope.languageName)
    // Both the language's inspection configuration and the scope's index configuration must be
    // enabled, or the file gets no problems (null).
    if (configuration == null || !configuration.isEnabled || !scope.indexConfiguration.isEnabled) return null
    val project = file.project
    val processor = DuplicateScopeExtension.createDuplicateProcessor(project, vFile, file.node.lighterAST) ?: return null
    val filter = DuplicatesScopeFilter(project)
    // Order matters: intersecting candidates are filtered before the scope restriction, and
    // merging comes after it, so the overlapping windows of one block join into one clone before
    // the size check weighs the merged main fragment.
    return processor.findFragments()
      .map { TextClone(TextFragment(vFile, it.range), HashFragmentIndex.findTextRanges(project, it.info.hash)) }
      .filterIntersectedDuplicates()
      .mapNotNull { filter.restrict(it, state.globalSettings.scope) }
      .mergeIntersectedClones()
      .filter { getDuplicateWeight(project, scope, it.main) >= configuration.minSize }
      .map { clone ->
        val fixes = scope.createQuickFixes(project, clone) + HideDuplicatesFix(scope, clone)
        // The message gets the number of duplicates as its parameter, and the hide fix always
        // follows the scope's own fixes.
        manager.createProblemDescriptor(file, clone.main.range, PluginLabels.getMessage("duplicate.inspection.problem", clone.duplicates.size),
                                        ProblemHighlightType.WEAK_WARNING, isOnTheFly, *fixes.toTypedArray())
      }
      .toTypedArray()
  }
}
