@file:JvmName("DocumentTextHostKt")

package com.jetbrains.rdserver.editors

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.rdserver.editors.BackendEditorSynchronizer
import com.jetbrains.ide.model.EditableEntity
import com.jetbrains.ide.model.TextControlId
import com.jetbrains.rd.rdtext.intrinsics.RdTextChange
import com.jetbrains.rd.rdtext.intrinsics.RdTextChangeKind
import com.jetbrains.rdserver.daemon.MarkupHost

/**
 * The end comes from the old text length. With start 3 and old "ab", the end is 5.
 */
fun RdTextChange.applyTextChange(document: Document) {
    val start = startOffset
    val end = start + old.length
    when (kind) {
        // Insert has no old text to verify, so only Remove and Replace are checked.
        RdTextChangeKind.Insert -> document.insertString(start, new)
        RdTextChangeKind.Remove -> {
            verifyActualText(this, document)
            document.deleteString(start, end)
        }
        RdTextChangeKind.Replace -> {
            verifyActualText(this, document)
            document.replaceString(start, end, new)
        }
        // Reset ignores startOffset and old and replaces the whole text.
        RdTextChangeKind.Reset -> document.replaceString(0, document.textLength, new)
        else -> throw IllegalArgumentException("Unexpected kind: $kind")
    }

    // A length mismatch is only logged; the change stays applied.
    if (fullTextLength != document.textLength) {
        DocumentTextHost.LOG.info("Inconsistency detected: expected text length after change $fullTextLength, actual ${document.textLength}")
    }
}

/**
 * Logs a mismatch but never blocks the edit. subSequence throws if the range runs past the
 * document end.
 */
private fun verifyActualText(it: RdTextChange, document: Document) {
    val actualText = document.charsSequence.subSequence(it.startOffset, it.startOffset + it.old.length).toString()
    if (actualText != it.old) {
        DocumentTextHost.LOG.info("Inconsistency detected: expected ${it.old}, actual $actualText")
    }
}

fun Editor.textControlId(): TextControlId? {
    return getUserData(EditorsHost.TEXT_CONTROL_ID_KEY)
}

fun Editor.synchronizer(): BackendEditorSynchronizer? {
    return getUserData(EditorsHost.EDITOR_SYNCHRONIZER_KEY)
}

fun Document.markupHost(): MarkupHost? {
    return getUserData(EditorsHost.MARKUP_HOST_KEY)
}

fun Document.editableEntity(): EditableEntity? = markupHost()?.editableEntity

fun Editor.markupHost(): MarkupHost? {
    return document.markupHost()
}
