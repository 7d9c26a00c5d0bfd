/*
 * Mirrors platform markup objects into three id-keyed maps. report gives each object an id by
 * identity and writes its current offsets, and remove clears that id from all three maps. The
 * document's markup is watched from construction, and each editor's markup, fold regions and
 * inlays are watched from watchEditor until the editor's lifetime ends. During a document change,
 * sending is suppressed until a later invokeLater runs. When the suppressor releases, it
 * re-reports every item that holds an id, so offsets that moved in the meantime reach the
 * frontend.
 */
package com.jetbrains.rdserver.daemon

import com.intellij.openapi.application.ApplicationManager
import com.intellij.codeInsight.daemon.impl.HintRenderer
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.FoldRegion
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.FoldingListener
import com.intellij.openapi.editor.ex.FoldingModelEx
import com.intellij.openapi.editor.ex.MarkupModelEx
import com.intellij.openapi.editor.ex.RangeHighlighterEx
import com.intellij.openapi.editor.impl.DocumentMarkupModel
import com.intellij.openapi.editor.impl.event.MarkupModelListener
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.EditableEntity
import com.jetbrains.ide.model.EditableEntityId
import com.jetbrains.ide.model.RdFoldRegionModel
import com.jetbrains.ide.model.RdHighlighterModel
import com.jetbrains.ide.model.RdInlayModel
import com.jetbrains.ide.model.RdMarkupModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.plusAssign
import com.jetbrains.rdserver.toDisposable
import java.util.IdentityHashMap

/**
 * Publishes a document's markup as the entity's [RdMarkupModel]: the highlighters of the document
 * and of its watched editors, and the editors' fold regions and inlays, each under an id of its
 * own. While the document changes, the markup is held back; once the change has gone out it is
 * sent again as it moved.
 */
class MarkupHost(project: Project, document: Document, val editableEntityId: EditableEntityId,
                 val editableEntity: EditableEntity, lifetime: Lifetime) {
  private val model = RdMarkupModel()
  private val suppressor = BackendMarkupSuppressor(lifetime)
  /**
   * Keyed by identity, not equals, so two equal-looking highlighters or fold regions keep separate
   * ids.
   */
  private val ids = IdentityHashMap<Any, Long>()
  /**
   * Only ever incremented, starting at 0, so an id freed by remove is never handed to another
   * item.
   */
  private var nextId = 0L

  init {
    editableEntity.markup.set(model)
    watchMarkup(DocumentMarkupModel.forDocument(document, project, true) as MarkupModelEx, lifetime)
    // Re-sends every item that holds an id with its current offsets, including items first
    // reported while sending was suppressed.
    suppressor.onRelease { ids.keys.toList().forEach(::report) }
    document.addDocumentListener(object : DocumentListener {
      override fun beforeDocumentChange(event: DocumentEvent) {
        // Each change gets its own nested lifetime; ending it lifts this change's suppression, and
        // it also ends if the host's lifetime ends first.
        val change = lifetime.createNestedDef()
        suppressor.suppress(change.lifetime, "document change")
        // Released after the text change itself has gone to the frontend.
        ApplicationManager.getApplication().invokeLater { change.terminate() }
      }
    }, lifetime.toDisposable())
  }

  fun watchEditor(editor: Editor, lifetime: Lifetime) {
    val markup = editor.markupModel as MarkupModelEx
    val folding = editor.foldingModel as FoldingModelEx
    watchMarkup(markup, lifetime)
    // Existing fold regions and inlays are sent once here, covering the whole text from 0 to
    // textLength; afterwards inlays arrive only through reportInlay.
    folding.allFoldRegions.forEach(::report)
    editor.inlayModel.getInlineElementsInRange(0, editor.document.textLength).forEach(::report)
    folding.addListener(object : FoldingListener {
      // The listener does not say which regions changed, so every region is reported again;
      // regions already gone from the editor are not removed here.
      override fun onFoldProcessingEnd() = folding.allFoldRegions.forEach(::report)
    }, lifetime.toDisposable())
    // Removes whatever the editor holds when its lifetime ends; highlighters come from the
    // editor's own markup, so the document's highlighters stay.
    lifetime += {
      (markup.allHighlighters.asList() + folding.allFoldRegions + editor.inlayModel.getInlineElementsInRange(0, editor.document.textLength)).forEach(::remove)
    }
  }

  /**
   * For callers that track fold regions and inlays themselves; removing an item that has no id
   * does nothing.
   */
  fun reportFoldRegion(region: FoldRegion) = report(region)
  fun removeFoldRegion(region: FoldRegion) = remove(region)
  fun reportInlay(inlay: Inlay<*>) = report(inlay)
  fun removeInlay(inlay: Inlay<*>) = remove(inlay)

  /**
   * Sends the highlighters already present, then follows additions and removals until the
   * lifetime's disposable is disposed.
   */
  private fun watchMarkup(markup: MarkupModelEx, lifetime: Lifetime) {
    markup.allHighlighters.forEach(::report)
    markup.addMarkupModelListener(lifetime.toDisposable(), object : MarkupModelListener {
      override fun afterAdded(highlighter: RangeHighlighterEx) = report(highlighter)
      override fun beforeRemoved(highlighter: RangeHighlighterEx) = remove(highlighter)
    })
  }

  /** Gives the item an id if it has none, and sends it unless the markup is held back. */
  private fun report(item: Any) {
    // The id is assigned before the suppression check, so an item first seen during a document
    // change is still sent when the suppressor releases.
    val id = ids.getOrPut(item) { nextId++ }
    if (suppressor.shouldSuppress()) return
    // Other types get an id but no entry. A highlighter without text attributes is sent with a
    // null attributes id, and an inlay whose renderer is not a HintRenderer is sent with text "".
    when (item) {
      is RangeHighlighter -> model.highlighters[id] = RdHighlighterModel(item.startOffset, item.endOffset, item.layer,
                                                                          item.textAttributes?.let { HighlighterRegistrationsHost.register(it) })
      is FoldRegion -> model.foldRegions[id] = RdFoldRegionModel(item.startOffset, item.endOffset, item.placeholderText, item.isExpanded)
      is Inlay<*> -> model.inlays[id] = RdInlayModel(item.offset, (item.renderer as? HintRenderer)?.text ?: "")
    }
  }

  private fun remove(item: Any) {
    // The item's kind is not stored, so its id is cleared from all three maps; removal is not held
    // back by suppression.
    val id = ids.remove(item) ?: return
    model.highlighters.remove(id)
    model.foldRegions.remove(id)
    model.inlays.remove(id)
  }
}
