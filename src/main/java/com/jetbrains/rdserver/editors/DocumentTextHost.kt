/*
 * Keeps an IntelliJ Document and an editable entity's text in step in both directions. Changes
 * arriving on the entity's text are applied inside a write command while a flag is set, so the
 * document listener does not echo them back. Local edits are turned into RdTextChange values and
 * fired on the same text signal. The top-level helpers apply a change with consistency checks that
 * only log, and read per-editor and per-document objects from user-data keys.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import com.intellij.rdserver.editors.BackendEditorSynchronizer
import com.jetbrains.ide.model.EditableEntity
import com.jetbrains.ide.model.TextControlId
import com.jetbrains.rd.rdtext.intrinsics.RdTextChange
import com.jetbrains.rd.rdtext.intrinsics.RdTextChangeKind
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.daemon.MarkupHost
import com.jetbrains.rdserver.toDisposable

class DocumentTextHost(project: Project, private val document: Document, editableEntity: EditableEntity, lifetime: Lifetime) {
    companion object {
        val LOG = Logger.getInstance(DocumentTextHost::class.java)
    }

    // Set while a remote change is applied, so it is not sent back as a local change
    private var applyingRemoteChange = false

    /**
     * All wiring here is bound to the given lifetime: the subscription, and the listener through
     * toDisposable.
     */
    init {
        editableEntity.text.advise(lifetime) { change ->
            WriteCommandAction.runWriteCommandAction(project) {
                applyingRemoteChange = true
                try {
                    // The finally block resets the flag even if applying throws, otherwise every
                    // later local edit would be silently dropped.
                    change.applyTextChange(document)
                }
                finally {
                    applyingRemoteChange = false
                }
            }
        }

        // Answers a whole-text comparison request with the document's current text.
        editableEntity.compareAllTextTask.set { document.text }

        document.addDocumentListener(object : DocumentListener {
            override fun documentChanged(event: DocumentEvent) {
                if (!applyingRemoteChange) {
                    editableEntity.text.fire(event.toTextChange())
                }
            }
        }, lifetime.toDisposable())
    }

    /**
     * Check order matters: oldLength is tested first, so typing "a" at offset 3 yields Insert(3,
     * "", "a"), even into an empty document, and only a replacement with non-empty old and new
     * text can become Reset or Replace.
     */
    private fun DocumentEvent.toTextChange(): RdTextChange {
        val kind = when {
            oldLength == 0 -> RdTextChangeKind.Insert
            newLength == 0 -> RdTextChangeKind.Remove
            isWholeTextReplaced -> RdTextChangeKind.Reset
            else -> RdTextChangeKind.Replace
        }
        // The last argument is the document length after the edit, which the receiver compares
        // against its own length.
        return RdTextChange(kind, offset, oldFragment.toString(), newFragment.toString(), document.textLength)
    }
}

/**
 * end comes from the old text's length: start 5 with old "abc" deletes offsets 5 to 8.
 */
fun RdTextChange.applyTextChange(document: Document) {
    val start = startOffset
    val end = start + old.length
    when (kind) {
        RdTextChangeKind.Insert -> document.insertString(start, new)
        RdTextChangeKind.Remove -> {
            // Verification only logs a mismatch; the removal is still applied.
            verifyActualText(this, document)
            document.deleteString(start, end)
        }
        RdTextChangeKind.Replace -> {
            verifyActualText(this, document)
            document.replaceString(start, end, new)
        }
        // Reset ignores the offset and old text and swaps in the new text for the whole document.
        RdTextChangeKind.Reset -> document.replaceString(0, document.textLength, new)
        else -> throw IllegalArgumentException("Unexpected kind: $kind")
    }

    // For example, an expected length of 10 with 9 characters actually present is logged and left
    // uncorrected.
    if (fullTextLength != document.textLength) {
        DocumentTextHost.LOG.info("Inconsistency detected: expected text length after change $fullTextLength, actual ${document.textLength}")
    }
}

private fun verifyActualText(change: RdTextChange, document: Document) {
    // The range is taken from the change, so subSequence throws if it runs past the document's
    // end.
    val actualText = document.charsSequence.subSequence(change.startOffset, change.startOffset + change.old.length).toString()
    if (actualText != change.old) {
        DocumentTextHost.LOG.info("Inconsistency detected: expected ${change.old}, actual $actualText")
    }
}

/**
 * Each accessor below returns null when its key was never set on the editor or document.
 */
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
