/*
 * Maintains a file-based index from Long hash keys to the text ranges in each file where a
 * fragment with that hash occurs. The indexer, input filter, range externalizer and key descriptor
 * all plug in through the overrides below. findTextRanges looks up one hash across the project's
 * scope and flattens each file's ranges into TextFragments tied to that file. Because the version
 * adds every scope's index version, changing any scope's version or the set of scopes changes the
 * total and makes stored data stale.
 */
package com.jetbrains.clones.index

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.ID
import com.intellij.util.io.KeyDescriptor
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import com.jetbrains.clones.structures.TextFragment

class HashFragmentIndex : FileBasedIndexExtension<Long, List<TextRange>>() {
  companion object {
    val NAME: ID<Long, List<TextRange>> = ID.create("HashFragmentIndex")

    fun requestRebuild() {
      // The safe call skips the rebuild request when no index instance is available.
      FileBasedIndex.getInstance()?.requestRebuild(NAME)
    }

    fun findTextRanges(project: Project, hash: Long): List<TextFragment> =
      FileBasedIndex.getInstance().let { index ->
        val scope = GlobalSearchScope.projectScope(project)
        val fragments = arrayListOf<TextFragment>()
        // Each pair gives a file and all ranges with this hash inside it, so one file can
        // contribute several fragments.
        for ((file, ranges) in getValuesWithFiles(index, NAME, hash, scope)) {
          fragments.addAll(ranges.map { TextFragment(file, it) })
        }
        fragments
      }
  }

  // base version plus the index versions of all language scopes
  override fun getVersion(): Int = 19013101 + DuplicateScopeExtension.findAllDuplicateScopes().sumBy { it.indexVersion }
  override fun getIndexer(): HashFragmentIndexer = HashFragmentIndexer
  override fun getInputFilter(): HashIndexFileFilter = HashIndexFileFilter()
  /**
   * Content-dependent, so a file is reindexed whenever its text changes.
   */
  override fun dependsOnFileContent(): Boolean = true
  override fun getValueExternalizer(): TextRangesExternalizer = TextRangesExternalizer
  override fun getKeyDescriptor(): KeyDescriptor<Long> = LongKeyDescriptor
  override fun getName(): ID<Long, List<TextRange>> = NAME
}
