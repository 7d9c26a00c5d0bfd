/*
 * Keeps an editor's caret and selection and a TextControlModel's selection property in step in
 * both directions. Local selection or caret changes bump the first component of a version pair and
 * publish the range to the model. Incoming model values older than the local version are dropped.
 * Accepted ones are applied to the editor while caretLocalChange is set, so the editor's own
 * listeners do not echo them back. The instance is stored in the editor's user data under
 * SELECTION_SYNC_KEY.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.editor.CaretState
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.event.CaretEvent
import com.intellij.openapi.editor.event.CaretListener
import com.intellij.openapi.editor.event.SelectionEvent
import com.intellij.openapi.editor.event.SelectionListener
import com.jetbrains.ide.model.SelectionVersion
import com.jetbrains.ide.model.TextControlModel
import com.jetbrains.rdserver.toDisposable
import com.jetbrains.rdserver.toSelectionRange
import com.jetbrains.rdserver.withVersion
import com.jetbrains.rider.util.lifetime.Lifetime
import com.jetbrains.rider.util.string.printToString

class SelectionSynchronizer(editor: Editor, path: String, textControlModel: TextControlModel, tabLifetime: Lifetime) {

  /**
   * Local edits raise masterVersion; slaveVersion changes only by adopting an incoming version.
   */
  var version = SelectionVersion(0, 0)

  init {
    // Publishes the editor's current selection once, at version (0, 0), before any listener is
    // attached.
    textControlModel.selection.set(toSelectionRange(editor.selectionModel.selectionStart to editor.selectionModel.selectionEnd).withVersion(version))

    editor.selectionModel.addSelectionListener(object : SelectionListener {
      override fun selectionChanged(event: SelectionEvent) {
        if (!caretLocalChange) {
          EditorsHost.LOG.info("Selection in editor for $path changed to ${event.newRange}")
          setSelection(textControlModel, event.newRange.startOffset, event.newRange.endOffset)
        }
      }
    }, tabLifetime.toDisposable())


    editor.caretModel.addCaretListener(object : CaretListener {
      override fun caretPositionChanged(e: CaretEvent) {
        // A caret move is sent only when nothing is selected, as an empty range offset..offset;
        // moves with a selection are left to the selection listener.
        if (!caretLocalChange && !editor.selectionModel.hasSelection()) {
          val offset = editor.logicalPositionToOffset(e.newPosition)
          EditorsHost.LOG.info("Caret in editor for $path moved to $offset")
          setSelection(textControlModel, offset, offset)
        }
      }
    }, tabLifetime.toDisposable())

    textControlModel.selection.advise(tabLifetime) { frontendSelection ->
      // Selections older than the local version are ignored
      if (version.compare(frontendSelection.version) > 0) {
        EditorsHost.LOG.info("Rejecting selection $frontendSelection")
        return@advise
      }

      EditorsHost.LOG.info("Updating editor selection to ${frontendSelection.printToString()}")

      val anchor = editor.offsetToLogicalPosition(frontendSelection.selection.selectionAnchor.offset)
      val active = editor.offsetToLogicalPosition(frontendSelection.selection.activePosition.offset)
      // The caret sits at the active end, and the selection runs from the anchor to the active
      // position.
      val newCaret = CaretState(active, anchor, active)
      caretLocalChange = true
      try {
        // Adopting the incoming version means the next local change is numbered above it.
        version = frontendSelection.version
        editor.caretModel.caretsAndSelections = listOf(newCaret)
      } finally {
        caretLocalChange = false
      }
    }

    editor.putUserData(EditorsHost.SELECTION_SYNC_KEY, this)
  }

  /**
   * True only while a frontend selection is being written into the editor.
   */
  var caretLocalChange = false

  fun setSelection(textControlModel: TextControlModel, start: Int, end: Int) {
    version = incrementVersion()
    textControlModel.selection.set(toSelectionRange(start to end).withVersion(version))
  }

  private fun incrementVersion(): SelectionVersion {
    return SelectionVersion(version.masterVersion + 1, version.slaveVersion)
  }

  /**
   * Orders versions by masterVersion first and by slaveVersion only on a tie; only the sign of the
   * result is used.
   */
  private infix fun SelectionVersion.compare(other: SelectionVersion): Int {
    val major = masterVersion - other.masterVersion
    return if (major != 0) major else slaveVersion - other.slaveVersion
  }
}
