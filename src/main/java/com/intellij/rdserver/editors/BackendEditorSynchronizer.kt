/*
 * Keeps a backend editor's carets, selection, scrolling and breadcrumbs in step with a protocol
 * TextControlModel. Local caret, selection and document events all go through sendSelection, which
 * bumps a versioned selection and sets it on the model. Remote selections arrive through
 * receiveSelection, are rejected when older than the current version, and are applied inside a
 * command. The flags updatingFromRemote and updatingFromLocal stop changes from echoing back to
 * where they came from. While a typing session is open, selection changes pass through it, and
 * remote scrolling is ignored; scroll requests made before the model is bound wait for
 * sendPendingScrollRequest.
 */
package com.intellij.rdserver.editors

import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.actionSystem.DocCommandGroupId
import com.intellij.openapi.editor.event.CaretEvent
import com.intellij.openapi.editor.event.CaretListener
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.event.SelectionEvent
import com.intellij.openapi.editor.event.SelectionListener
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.editor.impl.ScrollRequestListener
import com.intellij.ui.components.breadcrumbs.Crumb
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.xml.breadcrumbs.BreadcrumbListener
import com.intellij.xml.breadcrumbs.BreadcrumbsXmlWrapper
import com.intellij.xml.breadcrumbs.NavigatableCrumb
import com.jetbrains.ide.model.CrumbAction
import com.jetbrains.ide.model.CrumbModel
import com.jetbrains.ide.model.RdTextRange
import com.jetbrains.ide.model.ScrollingInfo
import com.jetbrains.ide.model.SelectionRange
import com.jetbrains.ide.model.SelectionRangeWithVersion
import com.jetbrains.ide.model.SelectionVersion
import com.jetbrains.ide.model.TextControlId
import com.jetbrains.ide.model.TextControlModel
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.rdtext.ITypingSession
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.onTermination
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.valueOrThrow
import com.jetbrains.rd.util.string.printToString
import com.jetbrains.rdcommon.compareTo
import com.jetbrains.rdcommon.createNestedDisposable
import com.jetbrains.rdcommon.createSelectionRange
import com.jetbrains.rdcommon.getInitVersion
import com.jetbrains.rdcommon.incrementSlave
import com.jetbrains.rdcommon.applyTo
import com.jetbrains.rdcommon.toDebugString
import com.jetbrains.rdcommon.toScrollType
import com.jetbrains.rdserver.toProtocolModel
import java.awt.event.ActionEvent

/**
 * Implements the five listener interfaces so that one instance can take caret, selection,
 * document, scroll-request and breadcrumb callbacks for the same editor and the same model.
 */
class BackendEditorSynchronizer(
  textControlLifetime: Lifetime,
  val editor: Editor,
  private val textControlId: TextControlId,
  private val editorModel: TextControlModel
) : CaretListener, SelectionListener, DocumentListener, ScrollRequestListener, BreadcrumbListener {

  companion object {
    val logger = Logger.getInstance(BackendEditorSynchronizer::class.java)
  }

  /**
   * Nested in the text control lifetime, so ending that lifetime also disposes the update queue
   * that is tied to this disposable.
   */
  private val disposable = textControlLifetime.createNestedDisposable("textControlLifetime")

  /**
   * Merges updates queued within 100 ms, and setRestartTimerOnAdd in init makes each new update
   * restart that delay.
   */
  private val visibleAreaChangesQueue = MergingUpdateQueue("updateViewportQueue", 100, true,
                                                           MergingUpdateQueue.ANY_COMPONENT, disposable, editor.component, true)
  /**
   * True while a remote selection or scroll is applied, so the caret and scroll callbacks this
   * triggers don't send it straight back.
   */
  private var updatingFromRemote = false
  /**
   * True while the model selection is being set, so a receiveSelection reached during that set is
   * dropped instead of applied.
   */
  private var updatingFromLocal = false

  /**
   * Compared against incoming versions in doReceiveSelection; local sends raise it with
   * incrementSlave, and remote selections that are accepted replace it.
   */
  private var version: SelectionVersion = getInitVersion()

  /**
   * The last selection either sent from this editor or applied from the model.
   */
  var currentSelection: SelectionRange = editor.caretModel.createSelectionRange()
    private set
  /**
   * Non-null only between startTypingSession and the end of the lifetime passed to it.
   */
  private var activeTypingSession: EditorTypingSession? = null
  /**
   * Only the latest request is kept, because each new one made while unbound overwrites the
   * previous one.
   */
  private var pendingScrollRequest: ScrollingInfo? = null

  /**
   * The cast to RdOptionalProperty throws if the selection property is of another type; it is
   * needed to call slave() on it.
   */
  init {
    visibleAreaChangesQueue.setRestartTimerOnAdd(true)

    (editorModel.selection as RdOptionalProperty<*>).slave()
  }

  /**
   * Each caret and selection callback only logs and calls sendSelection, which reads the whole
   * selection from the caret model and ignores the event.
   */
  override fun caretAdded(e: CaretEvent) {
    if (logger.isTraceEnabled) logger.trace("Caret is added: selection = ${editor.caretModel.createSelectionRange()}, updatingFromRemote = ${updatingFromRemote}.")
    sendSelection()
  }

  override fun caretRemoved(e: CaretEvent) {
    if (logger.isTraceEnabled) logger.trace("Caret is removed: selection = ${editor.caretModel.createSelectionRange()}, updatingFromRemote = ${updatingFromRemote}.")
    sendSelection()
  }

  override fun caretPositionChanged(e: CaretEvent) {
    if (logger.isTraceEnabled) logger.trace("Caret position changed from frontend to ${editor.caretModel.createSelectionRange()}. updatingFromRemote = ${updatingFromRemote}")
    sendSelection()
  }

  override fun selectionChanged(e: SelectionEvent) {
    if (logger.isTraceEnabled) logger.trace("Selection changed from frontend to ${e.editor.caretModel.createSelectionRange()}. updatingFromRemote = ${updatingFromRemote}")
    sendSelection()
  }

  /**
   * Rebuilds the model's crumb list from scratch each time by clearing it and adding one
   * CrumbModel per crumb; if no breadcrumbs component is found, navigate requests do nothing.
   */
  override fun breadcrumbsChanged(psiCrumbs: Iterable<Crumb>) {
    val breadcrumbsComponent = BreadcrumbsXmlWrapper.getBreadcrumbsComponent(editor)
    editorModel.crumbs.clear()
    psiCrumbs.forEach { psiCrumb ->
      val crumbModel = if (psiCrumb is NavigatableCrumb) {
        // A missing highlight range becomes a null RdTextRange, and a missing tooltip becomes an
        // empty string.
        CrumbModel(psiCrumb.text, psiCrumb.tooltip ?: "", psiCrumb.icon?.toProtocolModel(), psiCrumb.highlightRange?.let { RdTextRange(it.startOffset, it.endOffset) }).apply {
          navigate.set { withSelection ->
            breadcrumbsComponent?.navigate(psiCrumb, withSelection)
          }
        }
      } else {
        CrumbModel(psiCrumb.text, psiCrumb.tooltip ?: "", psiCrumb.icon?.toProtocolModel(), null)
      }
      // Each context action's "Name" value is cast to String, so a missing or non-string name
      // throws here.
      crumbModel.actions.addAll(psiCrumb.contextActions.map { action ->
        CrumbAction(action.getValue("Name") as String).apply {
          actionExecute.set {
            // Rebuilds an ActionEvent from the remote call's id, command, timestamp and modifiers,
            // with a fresh Any() as its source.
            action.actionPerformed(ActionEvent(Any(), it.id, it.command, it.timestamp, it.modifiers))
          }
        }
      })
      editorModel.crumbs.add(crumbModel)
    }
  }

  /**
   * Skips sending while a remote change is being applied or while a typing session commits;
   * otherwise it bumps the version, records the selection, offers it to the session and sends it.
   */
  fun sendSelection() {
    if (updatingFromRemote) return

    val modelSelection = editor.caretModel.createSelectionRange()

    // No version is bumped here during a commit; finishCommitRemoteVersion later takes the version
    // and selection of the last remote change.
    if (activeTypingSession?.isCommitting == true) {
      if (logger.isTraceEnabled) {
        logger.trace("Don't send selection because of committing: ${modelSelection.toDebugString()}.")
      }
      return
    }

    version = version.incrementSlave()
    currentSelection = modelSelection

    val selectionWithVersion = SelectionRangeWithVersion(modelSelection, version)

    // The session only gets a copy of the change: its result is ignored and the selection is sent
    // anyway.
    activeTypingSession?.tryPushLocalChange(modelSelection)

    performSend(selectionWithVersion)
  }

  /**
   * The finally block clears the flag even if setting the property throws.
   */
  private fun performSend(model: SelectionRangeWithVersion) {
    try {
      updatingFromLocal = true
      if (logger.isTraceEnabled) logger.trace("Sending selection with version $version for ${textControlId.printToString()} to anchor: ${model.selection.selectionAnchor} end:${model.selection.activePosition}")
      editorModel.selection.set(model)
    } finally {
      updatingFromLocal = false
    }
  }

  fun receiveSelection(model: SelectionRangeWithVersion) {
    if (updatingFromLocal) return

    // An open typing session takes remote selections newer than its opening version, and those are
    // not applied to the editor here.
    if (activeTypingSession?.tryPushRemoteChange(model) == true) return

    doReceiveSelection(model)
  }

  /**
   * Only strictly older versions are rejected, so a selection with the same version is still
   * applied; the version is adopted even when the selection already matches.
   */
  private fun doReceiveSelection(model: SelectionRangeWithVersion) {
    if (version > model.version) {
      if (logger.isTraceEnabled) logger.trace("Rejecting selection (${model.selection.activePosition} - ${model.selection.selectionAnchor}) with version ${model.version}.")
      return
    }
    version = model.version

    val backendSelection = model.selection
    // Matching selections skip the command, so no caret callbacks fire.
    if (editor.caretModel.createSelectionRange() == backendSelection) {
      if (logger.isTraceEnabled) logger.trace("Skipping equal selection: $model.")
      return
    }

    performReceive(backendSelection)
  }

  /**
   * currentSelection is set before the command runs, so it already holds the remote value while
   * the caret callbacks it causes return early.
   */
  private fun performReceive(backendSelection: SelectionRange) {
    try {
      if (logger.isTraceEnabled) logger.trace("Applying backend caret change for ${textControlId.printToString()} to (${backendSelection.activePosition} - ${backendSelection.selectionAnchor}) with version $version.")
      updatingFromRemote = true
      currentSelection = backendSelection
      // Runs as a command named "Caret/selection update" with the document's none group id.
      CommandProcessor.getInstance().executeCommand(editor.project, Runnable {
        backendSelection.applyTo(editor)
      }, "Caret/selection update", DocCommandGroupId.noneGroupId(editor.document))
    } finally {
      updatingFromRemote = false
    }
  }

  /**
   * Ignored while a typing session is open. A null docOffset scrolls to the caret; otherwise it
   * scrolls to that offset's logical position, with updatingFromRemote keeping scrollRequested
   * from firing it back.
   */
  fun receiveScrollingRequest(backendScrolling: ScrollingInfo) {
    if (activeTypingSession != null) {
      return
    }
    try {
      if (logger.isTraceEnabled) logger.trace("applying backend scrolling to ($backendScrolling)")
      updatingFromRemote = true
      backendScrolling.docOffset?.let {
        val pos = editor.offsetToLogicalPosition(it)
        editor.scrollingModel.scrollTo(pos, backendScrolling.kind.toScrollType())
      } ?: run {
        editor.scrollingModel.scrollToCaret(backendScrolling.kind.toScrollType())
      }
    }
    finally {
      updatingFromRemote = false
    }
  }

  /**
   * Converts the target into a document offset. While unbound, the request is kept; once bound,
   * requests caused by remote scrolling are dropped.
   */
  override fun scrollRequested(targetPosition: LogicalPosition, scrollType: ScrollType) {
    val scrollingInfo = ScrollingInfo(scrollType.toScrollKind(), editor.logicalPositionToOffset(targetPosition))

    if (!editorModel.isBound) {
      pendingScrollRequest = scrollingInfo
    }
    else if (!updatingFromRemote) {
      editorModel.scrolling.fire(scrollingInfo)
    }
  }

  /**
   * Does nothing when no request is waiting; otherwise it fires that request once and clears it.
   */
  fun sendPendingScrollRequest() {
    pendingScrollRequest?.let {
      editorModel.scrolling.fire(it)
      pendingScrollRequest = null
    }
  }

  /**
   * A disposed editor is reported through throwDisposalError for EditorImpl and only logged
   * otherwise, before the selection is sent.
   */
  override fun documentChanged(e: DocumentEvent) {
    if (editor.isDisposed) {
      if (editor is EditorImpl) {
        editor.throwDisposalError("Editor is already disposed")
      } else logger.error("Editor is already disposed.")
    }
    if (logger.isTraceEnabled) logger.trace("Document changed: selection: ${editor.caretModel.createSelectionRange()}, updatingFromRemote = ${updatingFromRemote}.")
    sendSelection()
  }

  /**
   * Each of these returns null until the model property has a value.
   */
  fun getTabSize(): Int? = editorModel.tabSize.valueOrNull
  fun getIndentSize(): Int? = editorModel.indentSize.valueOrNull
  fun getUseTab(): Boolean? = editorModel.useTab.valueOrNull

  fun setVisible(value: Boolean) {
    editorModel.isVisible.set(value)
  }

  /**
   * Only one session at a time, and its lifetime must still be alive; when that lifetime ends, the
   * session is cleared.
   */
  fun startTypingSession(lifetime: Lifetime): ITypingSession<SelectionRange> {
    require (activeTypingSession == null)
    require (lifetime.isAlive)

    val session = EditorTypingSession(this)
    activeTypingSession = session
    lifetime.onTermination {
      finishTypingSession()
    }
    return session
  }

  /**
   * Throws if no session is active, for example when the call is repeated.
   */
  private fun finishTypingSession() {
    require(activeTypingSession != null) { "activeTypingSession != null" }
    activeTypingSession = null
  }

  /**
   * Passes selection changes to its signals while Opened and tracks the last remote change so the
   * commit can adopt it.
   */
  private class EditorTypingSession(private val editorSynchronizer: BackendEditorSynchronizer) : ITypingSession<SelectionRange> {

    private var state: State = State.Opened

    private var lastRemoteChange: SelectionRangeWithVersion? = null
    /**
     * Read once at creation; valueOrThrow throws if the model has no value, which makes
     * startTypingSession fail.
     */
    private val versionBeforeOpening = editorSynchronizer.editorModel.versionBeforeTypingSession.valueOrThrow

    init {
      if (logger.isTraceEnabled) logger.trace("VersionBeforeTypingSession is ${versionBeforeOpening.toDebugString()}")
    }

    override val onRemoteChange = Signal<SelectionRange>()
    override val onLocalChange = Signal<SelectionRange>()

    val isCommitting: Boolean
      get() = state == State.Committing

    /**
     * Allowed only from Opened. Committing stops further pushes and makes sendSelection return
     * without sending.
     */
    override fun startCommitRemoteVersion() {
      require(state == State.Opened) { "state($state) == State.Opened" }
      state = State.Committing
    }
    /**
     * Does nothing when no remote change was pushed, and it leaves the state as Committing.
     */
    override fun finishCommitRemoteVersion() {
      lastRemoteChange?.let { newVersion ->
        editorSynchronizer.version = newVersion.version
        editorSynchronizer.currentSelection = newVersion.selection
      }
    }

    override fun rollbackRemoteVersion() {
      throw UnsupportedOperationException()
    }

    /**
     * Returns false for versions at or below the opening version; for example, an incoming version
     * equal to versionBeforeOpening goes to doReceiveSelection.
     */
    fun tryPushRemoteChange(selectionWithVersion: SelectionRangeWithVersion): Boolean {
      if (state != State.Opened)
        return false
      if (selectionWithVersion.version <= versionBeforeOpening)
        return false

      if (logger.isTraceEnabled) logger.trace("Put remote change into typing session.")

      lastRemoteChange = selectionWithVersion
      onRemoteChange.fire(selectionWithVersion.selection)
      return true
    }

    /**
     * Returns false once the session is no longer Opened, after firing nothing.
     */
    fun tryPushLocalChange(selection: SelectionRange): Boolean {
      if (state != State.Opened)
        return false

      if (logger.isTraceEnabled) logger.trace("Put local change into typing session.")

      onLocalChange.fire(selection)
      return true
    }

    private enum class State {
      Opened,
      Committing,
      Closing,
    }
  }
}
