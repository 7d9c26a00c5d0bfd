package com.jetbrains.clones.index

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.indexing.DataIndexer
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.jetbrains.clones.languagescope.DuplicateScopeExtension

/**
 * Maps a file to the ranges of its fragments by hash; a file without a tree or a scope has none.
 */
object HashFragmentIndexer : DataIndexer<Long, List<TextRange>, FileContent> {
  override fun map(inputData: FileContent): Map<Long, List<TextRange>> {
    val ast = inputData.lighterAST ?: return emptyMap()
    val processor = DuplicateScopeExtension.createDuplicateProcessor(inputData.project, inputData.file, ast) ?: return emptyMap()
    return processor.findFragments().groupBy({ it.info.hash }, { it.range })
  }
}

/**
 * Takes in the files that `isIndexed` accepts.
 */
class HashIndexFileFilter : FileBasedIndex.InputFilter {
  override fun acceptInput(project: Project, file: VirtualFile) = isIndexed(project, file)
}

/**
 * Each file in the scope whose data holds the key, with that key's value.
 */
fun <K, V> getValuesWithFiles(index: FileBasedIndex, name: ID<K, V>, key: K, scope: GlobalSearchScope): List<Pair<VirtualFile, V>> {
  val result = mutableListOf<Pair<VirtualFile, V>>()
  index.processValues(name, key, null, { file, value -> result.add(file to value) }, scope)
  return result
}
