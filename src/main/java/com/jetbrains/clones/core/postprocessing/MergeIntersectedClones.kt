package com.jetbrains.clones.core.postprocessing

import com.intellij.openapi.util.TextRange
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment

/**
 * Joins clones whose main fragments intersect and whose duplicates intersect one to one (as the overlapping windows
 * of one duplicated block do) into one clone over the union of their ranges.
 */
fun List<TextClone>.mergeIntersectedClones(): List<TextClone> {
  val merged = mutableListOf<TextClone>()
  for (clone in sortedBy { it.main.range.startOffset }) {
    val last = merged.lastOrNull()
    if (last != null && last.main.intersects(clone.main) && last.duplicates.size == clone.duplicates.size &&
        clone.duplicates.all { duplicate -> last.duplicates.any { it.intersects(duplicate) } }) {
      merged[merged.size - 1] = TextClone(union(last.main, clone.main),
                                          last.duplicates.map { old -> clone.duplicates.find { it.intersects(old) }?.let { union(old, it) } ?: old })
    }
    else {
      merged.add(clone)
    }
  }
  return merged
}

private fun union(first: TextFragment, second: TextFragment) =
  TextFragment(first.file, TextRange(minOf(first.range.startOffset, second.range.startOffset), maxOf(first.range.endOffset, second.range.endOffset)))
