package com.jetbrains.rdcommon

import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ScrollType
import com.jetbrains.ide.model.RdTextPosition
import com.jetbrains.ide.model.ScrollKind
import com.jetbrains.ide.model.SelectionRange
import com.jetbrains.ide.model.SelectionVersion

fun getInitVersion() = SelectionVersion(0, 0)

/** The backend's own changes count in the slave part. */
fun SelectionVersion.incrementSlave() = SelectionVersion(masterVersion, slaveVersion + 1)

/** Master parts are compared first, slave parts only when the masters are equal. */
operator fun SelectionVersion.compareTo(other: SelectionVersion): Int =
  if (masterVersion != other.masterVersion) masterVersion.compareTo(other.masterVersion) else slaveVersion.compareTo(other.slaveVersion)

fun SelectionVersion.toDebugString() = "($masterVersion, $slaveVersion)"

fun SelectionRange.toDebugString() = "[${selectionAnchor.offset} -> ${activePosition.offset}]"

/** The caret is the active position; the anchor is where the selection started. */
fun CaretModel.createSelectionRange() = SelectionRange(RdTextPosition(leadSelectionOffset), RdTextPosition(offset))

/** Puts the caret at the active position and selects from the anchor to it. */
fun SelectionRange.applyTo(editor: Editor) {
  editor.caretModel.moveToOffset(activePosition.offset)
  if (selectionAnchor == activePosition) editor.selectionModel.removeSelection()
  else editor.selectionModel.setSelection(selectionAnchor.offset, activePosition.offset)
}

fun ScrollKind.toScrollType() = when (this) {
  ScrollKind.Relative -> ScrollType.RELATIVE
  ScrollKind.Center -> ScrollType.CENTER
  ScrollKind.MakeVisible -> ScrollType.MAKE_VISIBLE
  ScrollKind.CenterUp -> ScrollType.CENTER_UP
  ScrollKind.CenterDown -> ScrollType.CENTER_DOWN
}
