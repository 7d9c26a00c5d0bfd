package com.jetbrains.rdserver.editors

import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.EditableEntity
import com.jetbrains.rd.rdtext.intrinsics.RdTextChange
import com.jetbrains.rd.rdtext.intrinsics.RdTextChangeKind
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.toDisposable

/**
 * Keeps the document and editableEntity.text in step in both directions until the lifetime ends.
 */
class DocumentTextHost(project: Project, private val document: Document, editableEntity: EditableEntity, lifetime: Lifetime) {
    companion object {
        val LOG = Logger.getInstance(DocumentTextHost::class.java)
    }

    // Set while a remote change is applied, so it is not sent back as a local change
    private var applyingRemoteChange = false

    init {
        editableEntity.text.advise(lifetime) { change ->
            WriteCommandAction.runWriteCommandAction(project) {
                // The document listener fires during applyTextChange, inside this write command.
                // The flag stops the echo, and finally clears it even if applying throws.
                applyingRemoteChange = true
                try {
                    change.applyTextChange(document)
                }
                finally {
                    applyingRemoteChange = false
                }
            }
        }

        // Answers a full-text comparison request with the document's current text.
        editableEntity.compareAllTextTask.set { document.text }

        document.addDocumentListener(object : DocumentListener {
            override fun documentChanged(event: DocumentEvent) {
                if (!applyingRemoteChange) {
                    editableEntity.text.fire(event.toTextChange())
                }
            }
        }, lifetime.toDisposable())
    }

    private fun DocumentEvent.toTextChange(): RdTextChange {
        // Order matters: a change with zero old length is always Insert, even on an empty
        // document. Reset applies only when both lengths are nonzero, e.g. replacing all of "ab"
        // with "c".
        val kind = when {
            oldLength == 0 -> RdTextChangeKind.Insert
            newLength == 0 -> RdTextChangeKind.Remove
            isWholeTextReplaced -> RdTextChangeKind.Reset
            else -> RdTextChangeKind.Replace
        }
        // The last argument is the document length after the change, which the receiver checks
        // against its own text.
        return RdTextChange(kind, offset, oldFragment.toString(), newFragment.toString(), document.textLength)
    }
}
