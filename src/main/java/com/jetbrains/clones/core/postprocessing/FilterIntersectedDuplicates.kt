/*
 * Drops each duplicate that overlaps the main fragment or an earlier kept duplicate, then removes
 * clones left without duplicates.
 */
package com.jetbrains.clones.core.postprocessing

import com.jetbrains.clones.structures.TextClone

fun List<TextClone>.filterIntersectedDuplicates(): List<TextClone> {
  return this
    .map { filterIntersectedDuplicates(it) }
    .filter { it.duplicates.isNotEmpty() }
}

private fun filterIntersectedDuplicates(clone: TextClone): TextClone {
  // The main fragment seeds the kept list to reject overlaps with it; drop(1) strips it
  // afterwards.
  val notIntersectedDuplicates = mutableListOf(clone.main)
  for (duplicate in clone.duplicates) {
    if (notIntersectedDuplicates.none { it.intersects(duplicate) }) {
      notIntersectedDuplicates.add(duplicate)
    }
  }
  return TextClone(clone.main, notIntersectedDuplicates.drop(1))
}
