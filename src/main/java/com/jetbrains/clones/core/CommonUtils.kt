/*
 * Cuts a list into consecutive windows whose summed weights reach a minimum, hashes a list of
 * longs, and lazily walks a PSI element's children. The window search keeps prefix sums, so each
 * window's weight costs two lookups.
 */
package com.jetbrains.clones.core

import com.intellij.psi.PsiElement

fun <T> List<T>.weightedWindow(minWeight: Int, weightBy: (T) -> Int): List<List<T>> {
  fun cumulativeSum(values: List<Int>): List<Int> {
    val result = ArrayList<Int>(values.size)
    var sum = 0
    for (value in values) {
      sum += value
      result.add(sum)
    }
    return result
  }

  // Prefix sums of the weights. Positions before the start count as 0, and positions past the end
  // count as the total.
  val cumulativeWeights = cumulativeSum(map(weightBy))

  fun getCumulativeWeight(position: Int) =
    when {
      position < 0 -> 0
      position < cumulativeWeights.size -> cumulativeWeights[position]
      cumulativeWeights.size <= position -> cumulativeWeights.lastOrNull() ?: 0
      else -> 0
    }

  fun weightOf(range: IntRange) =
    getCumulativeWeight(range.endInclusive) - getCumulativeWeight(range.start - 1)

  // Drops the first element if the rest still reaches minWeight. Otherwise it shifts both ends,
  // and failing that it grows the end.
  fun findNext(window: IntRange): IntRange =
    when {
      weightOf(IntRange(window.start + 1, window.endInclusive)) >= minWeight ->
        IntRange(window.start + 1, window.endInclusive)
      weightOf(IntRange(window.start + 1, window.endInclusive + 1)) >= minWeight ->
        IntRange(window.start + 1, window.endInclusive + 1)
      else -> IntRange(window.start, window.endInclusive + 1)
    }

  val left = 0

  // If no prefix reaches minWeight, the result is empty. For example, weights 1,1,1 with minWeight
  // 2 give the windows 0..1 and 1..2.
  return when (val right = (0..size).firstOrNull { weightOf(IntRange(left, it)) >= minWeight }) {
    null -> emptyList<List<T>>()
    else -> generateSequence(IntRange(left, right), ::findNext)
      .takeWhile { it.endInclusive < size }
      .map { slice(it) }
      .toList()
  }
}

/**
 * Polynomial hash of the elements with base 37.
 */
fun List<Long>.longHash(): Long {
  var accumulator = 0L
  for (element in this)
    // Long overflow wraps silently, and an empty list hashes to 0.
    accumulator = accumulator * 37 + element
  return accumulator
}

/**
 * The sequence is empty when there is no first child.
 */
fun PsiElement.getPsiChildren(): Sequence<PsiElement> =
  generateSequence(firstChild) { it.nextSibling }
