/*
 * Pins three core helpers by worked example: the sliding weighted window, the order-sensitive long
 * hash, and the post-processing that drops intersecting duplicates.
 */
package com.jetbrains.clones.core

import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.clones.core.postprocessing.filterIntersectedDuplicates
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CommonUtilsTest {
  @Test
  fun `weightedWindow slides windows of at least the minimum weight`() {
    // Each window starts one element further on and grows until its weight reaches 3: [1,2]=3,
    // [2,1]=3, [1,3]=4 and [3]=3. A list whose weight never reaches 3, such as [1,1], gives no
    // window at all.
    assertEquals(listOf(listOf(1, 2), listOf(2, 1), listOf(1, 3), listOf(3)), listOf(1, 2, 1, 3).weightedWindow(3) { it })
    assertEquals(emptyList<List<Int>>(), listOf(1, 1).weightedWindow(3) { it })
  }

  @Test
  fun `longHash depends on order and hashes empty to zero`() {
    // Swapping the two values changes the hash from 39 to 75.
    assertEquals(39L, listOf(1L, 2L).longHash())
    assertEquals(75L, listOf(2L, 1L).longHash())
    assertEquals(0L, emptyList<Long>().longHash())
  }

  @Test
  fun `intersecting duplicates are dropped and clones left without duplicates go`() {
    val file = object : VirtualFile() {
      override fun getName() = "a.groovy"
      override fun getPath() = "/a.groovy"
    }
    fun fragment(start: Int, end: Int) = TextFragment(file, TextRange(start, end))
    val clones = listOf(
      TextClone(fragment(0, 10), listOf(fragment(5, 15), fragment(20, 30), fragment(25, 35), fragment(40, 50))),
      TextClone(fragment(60, 70), listOf(fragment(65, 75)))
    ).filterIntersectedDuplicates()
    // (5,15) overlaps the clone's own (0,10) and (25,35) overlaps the kept (20,30), so both go.
    // The second clone's only duplicate overlaps its source, so that clone is dropped entirely.
    assertEquals(listOf(TextClone(fragment(0, 10), listOf(fragment(20, 30), fragment(40, 50)))), clones)
  }
}
