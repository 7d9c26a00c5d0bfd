/*
 * Builds the protocol's selection models from offsets: a pair or a text range becomes a range, and
 * a range can be given a version.
 */
package com.jetbrains.rdserver

import com.intellij.openapi.util.TextRange
import com.jetbrains.ide.model.RdTextPosition
import com.jetbrains.ide.model.SelectionRange
import com.jetbrains.ide.model.SelectionRangeWithVersion
import com.jetbrains.ide.model.SelectionVersion

/** The start is the anchor, the end the active position. */
fun toSelectionRange(range: Pair<Int, Int>) = SelectionRange(RdTextPosition(range.first), RdTextPosition(range.second))

/**
 * A text range's start is never past its end, so the selection this builds always runs forward.
 */
fun TextRange.toSelectionRange() = toSelectionRange(startOffset to endOffset)

fun SelectionRange.withVersion(version: SelectionVersion) = SelectionRangeWithVersion(this, version)
