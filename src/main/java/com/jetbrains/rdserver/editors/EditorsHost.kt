/*
 * Keeps IDE editors on the backend in step with a frontend's document and text-control model held
 * in a Solution. attach views the model's documents, binds each one to its local Document and
 * opens an editor for each text control. Each control gets a BackendEditorSynchronizer plus
 * selection, scrolling, folding, inlay, markup and breadcrumb listeners, all tied to that
 * control's lifetime. Editors the IDE opens on its own are reported back into the model, and focus
 * changes travel in both directions inside focusingEditor.noReenter. The editors map links each
 * TextControlId to its Editor, and attach must run before anything that reads solution.
 */
package com.jetbrains.rdserver.editors

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInsight.daemon.impl.VisibleHighlightingPassFactory
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.FoldRegion
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.InlayModel
import com.intellij.openapi.editor.ex.FoldingListener
import com.intellij.openapi.editor.ex.FoldingModelEx
import com.intellij.openapi.editor.ex.MarkupModelEx
import com.intellij.openapi.editor.ex.RangeHighlighterEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.editor.impl.ScrollingModelImpl
import com.intellij.openapi.editor.impl.event.MarkupModelListener
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.ProperTextRange
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.intellij.rdserver.editors.BackendEditorSynchronizer
import com.intellij.xml.breadcrumbs.BreadcrumbsXmlWrapper
import com.jetbrains.ide.model.EditableEntity
import com.jetbrains.ide.model.EditableEntityId
import com.jetbrains.ide.model.EditableEntityPathId
import com.jetbrains.ide.model.OriginKind
import com.jetbrains.ide.model.Solution
import com.jetbrains.ide.model.TextControlId
import com.jetbrains.ide.model.TextControlLocation
import com.jetbrains.ide.model.TextControlModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.plusAssign
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.adviseNotNull
import com.jetbrains.rdcommon.createNestedDisposable
import com.jetbrains.rdserver.daemon.MarkupHost
import com.jetbrains.rdserver.noReenter
import com.jetbrains.rdserver.toDisposable
import com.jetbrains.rdserver.toLifetime
import com.jetbrains.rdserver.toSelectionRange
import java.io.File

/**
 * Per-project service, fetched through getInstance, that owns the mapping between model text
 * controls and backend editors.
 */
class EditorsHost(private val project: Project) {
    companion object {
        val LOG = Logger.getInstance(EditorsHost::class.java)

        /**
         * Set on an editor in watchEditor and read in reportFocusedTextControl to find which model
         * control the editor belongs to.
         */
        val TEXT_CONTROL_ID_KEY = Key.create<TextControlId>("RdServer.textControlId")
        /**
         * Holds the document's MarkupHost; watchDocument sets it and clears it when the document
         * lifetime ends.
         */
        val MARKUP_HOST_KEY = Key.create<MarkupHost>("RdServer.markupHost")
        /**
         * Holds the editor's synchronizer, set in attachEditorListeners.
         */
        val EDITOR_SYNCHRONIZER_KEY = Key.create<BackendEditorSynchronizer>("RdServer.backendEditorSynchronizer")
        val SELECTION_SYNC_KEY = Key.create<SelectionSynchronizer>("RdServer.selectionSynchronizer")

        fun getInstance(project: Project): EditorsHost {
            // The !! throws if no EditorsHost service is registered for the project.
            return ServiceManager.getService(project, EditorsHost::class.java)!!
        }
    }

    /**
     * Assigned in attach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var solution : Solution
    /**
     * Filled by watchEditor and reportEditorToFrontend, and emptied by tab lifetime ends and
     * closeAllEditors.
     */
    private val editors = mutableMapOf<TextControlId, Editor>()
    /**
     * True only while watchEditor calls openTextEditor, so the fileOpened and selectionChanged
     * callbacks fired by that open are ignored and the editor is not reported back as a new
     * backend control.
     */
    private var openingEditor = false
    /**
     * Guard passed to noReenter around both focus paths: frontend to backend and backend to
     * frontend.
     */
    private var focusingEditor = Property<Boolean>(false)

    private val fileEditorManager = FileEditorManager.getInstance(project)

    /**
     * Wires the model to the IDE and sets isReady to true once every subscription is in place.
     */
    fun attach(solution : Solution) {
        val lifetime = project.toLifetime()

        this.solution = solution
        // Runs once for each document entry; documentLifetime ends when the entry leaves the map,
        // which tears down everything attached under it.
        solution.editors.documents.view(lifetime) { documentLifetime, editableEntityId, editableEntity ->
            val filePath = editableEntityId.filePath
            // Refreshes the VFS before the lookup, so a file created on disk since the last scan
            // can still be found.
            val virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(File(filePath))

            if (virtualFile == null) {
                LOG.info("No virtual file for $filePath")
            } else {
                val doc = FileDocumentManager.getInstance().getDocument(virtualFile)
                if (doc != null) {
                    watchDocument(doc, editableEntityId, editableEntity, documentLifetime)
                }
                else {
                    LOG.info("No document for $filePath")
                }
            }

            // Each text control of the document gets its own editor, bound to that control's
            // tabLifetime.
            editableEntity.textControls.view(documentLifetime) { tabLifetime, textControlId, textControlModel ->
                watchEditor(filePath, textControlId, tabLifetime, textControlModel)
            }

            // When the document entry goes away, every editor for the file is closed. Nothing is
            // closed if the file was never found.
            documentLifetime += { if (virtualFile != null) closeAllEditors(virtualFile) }
        }

        //self-check to make sure our backend state is in sync with frontend after all the processing
        solution.editors.checkInternalState.advise(lifetime) {
            // Throws IllegalStateException when the frontend names a control that has no backend
            // editor, or when the selections differ.
            val editor = findEditor(it.id)
            if (editor != null) {
                // The editor's offset selection is converted with toSelectionRange so it can be
                // compared with the frontend's form.
                val selectedRange = TextRange(editor.selectionModel.selectionStart, editor.selectionModel.selectionEnd)
                val actualSelection = selectedRange.toSelectionRange()
                if (actualSelection != it.frontendState.selection) {
                    throw IllegalStateException("Inconsistent selection range: expected ${it.frontendState.selection}, actual $selectedRange")
                }
            } else {
                throw IllegalStateException("No backend editor for frontend text control $it")
            }
        }

        // Installs the handler that produces the text built by dumpBackendTextControls.
        solution.editors.dumpBackendTextControls.set { dumpBackendTextControls() }

        val focusedTextControlSession = solution.editors.focusedTextControlSession

        val connection = project.messageBus.connect()
        connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, object : FileEditorManagerListener {
            override fun fileOpened(source: FileEditorManager, file: VirtualFile) {
                // Skips editors opened by watchEditor itself, since their control already exists
                // in the model.
                if (openingEditor)
                    return
                val textEditors = source.getAllEditors(file).filterIsInstance<TextEditor>()
                if (!textEditors.isEmpty()) {
                    // Only the first text editor of the file is reported, and it becomes control
                    // index 0.
                    val textEditor = textEditors.first()
                    reportEditorToFrontend(file, textEditor.editor)

                    // Notify synchronizer that we opened the editor. This will send selection and scrolling states
                    textEditor.editor.synchronizer()?.apply {
                        sendSelection()
                        sendPendingScrollRequest()
                    }
                }
            }

            // A tab switch in the IDE is published as the focused text control.
            override fun selectionChanged(event: FileEditorManagerEvent) {
                if (openingEditor)
                    return
                reportFocusedTextControl(event.newFile, event.newEditor)
            }
        })

        // A frontend focus change selects the matching file's text editor in the IDE.
        focusedTextControlSession.change.adviseNotNull(lifetime) { textControlId ->
            val documentId = textControlId.documentId
            val filePath = documentId.filePath
            // Unlike the other lookups, this one does not refresh the VFS, so a file not yet known
            // to the VFS is logged and ignored.
            val virtualFile = LocalFileSystem.getInstance().findFileByPath(filePath)
            if (virtualFile == null) {
                LOG.info("Trying to focus editor for non-existing virtual file: $filePath")
                return@adviseNotNull
            }
            focusingEditor.noReenter {
                val textEditorProvider = TextEditorProvider.getInstance()
                fileEditorManager.setSelectedEditor(virtualFile, textEditorProvider.editorTypeId)
            }
        }

        solution.editors.isReady.set(true)
    }

    /**
     * Publishes the focused control only when the file already has a document entry in the model.
     * The id comes from the editor's TEXT_CONTROL_ID_KEY; otherwise it falls back to index 0 for
     * the file path, the same id that reportEditorToFrontend assigns.
     */
    private fun reportFocusedTextControl(selectedFile: VirtualFile?, newEditor: FileEditor?) {
        focusingEditor.noReenter {
            selectedFile?.let { selectedFile ->
                findIdForExistingEditor(selectedFile) ?: return@noReenter
                val textEditor = newEditor as? TextEditor
                val textControlId = textEditor?.editor?.getUserData(TEXT_CONTROL_ID_KEY) ?:
                        TextControlId(EditableEntityPathId(selectedFile.path), 0)
                solution.editors.focusedTextControlSession.set(textControlId)
            }
        }
    }

    /**
     * Builds a readable listing of every open file editor, with its file, caret and selection, for
     * comparison with the frontend's state.
     */
    private fun dumpBackendTextControls(): String {
        val builder = StringBuilder()
        builder.append("IDEA backend text controls:").appendln()

        // Sorted by file path so repeated dumps list editors in the same order.
        for (fileEditor in fileEditorManager.allEditors.sortedBy { it.file?.path }) {
            builder.append("Name: ${fileEditor.name}").appendln()
            val editor = (fileEditor as? TextEditor)?.editor
            if (editor == null) {
                builder.append("no Editor associated with this FileEditor").appendln()
                continue
            }
            val virtualFile = FileDocumentManager.getInstance().getFile(editor.document)
            builder.append("Virtual file: ${virtualFile?.name ?: "null file"}").appendln()
            val caretPosition = editor.caretModel.logicalPosition
            builder.append("Current caret: (${caretPosition.line}, ${caretPosition.column})").appendln()
            val selectionStart = editor.selectionModel.selectionStartPosition
            val selectionEnd = editor.selectionModel.selectionEndPosition
            builder.append("Current selection: " +
                    " startPosition = (${selectionStart?.line}, ${selectionStart?.column})" +
                    " endPosition = (${selectionEnd?.line}, ${selectionEnd?.column})"
            ).appendln()
        }

        return builder.toString()
    }

    /**
     * Returns null when no editor is registered for the id.
     */
    fun findEditor(id: TextControlId): Editor? {
        return editors[id]
    }

    /**
     * Creates a MarkupHost and a DocumentTextHost for the document, both bound to the document
     * lifetime. The DocumentTextHost is not stored, so its lifetime argument is the only thing
     * tying it to the model entry.
     */
    private fun watchDocument(doc: Document, editableEntityId: EditableEntityId, editableEntity : EditableEntity, lifetime: Lifetime) {
        doc.putUserData(MARKUP_HOST_KEY,
                MarkupHost(project, doc, editableEntityId, editableEntity, lifetime))
        lifetime += {doc.putUserData(MARKUP_HOST_KEY, null)}

        DocumentTextHost(project, doc, editableEntity, lifetime)
    }

    /**
     * Binds one model text control to an editor. It reuses an editor already in the map, for
     * example one added by reportEditorToFrontend; otherwise it opens and focuses a new one.
     */
    private fun watchEditor(filePath: String, textControlId: TextControlId, tabLifetime: Lifetime, textControlModel: TextControlModel) {
        LOG.info("Added editor for $filePath")

        val virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(File(filePath))
        if (virtualFile == null) {
            LOG.info("No virtual file for $filePath!")
            return
        }
        var editor = editors[textControlId]
        if (editor == null) {
            LOG.info("Opening editor for $filePath")
            openingEditor = true
            try {
                editor = fileEditorManager.openTextEditor(OpenFileDescriptor(project, virtualFile), true)
            }
            finally {
                // The finally block resets the flag even when opening throws, so IDE editor events
                // are not suppressed from then on.
                openingEditor = false
            }
            if (editor == null) {
                LOG.info("No text editor for $filePath")
                return
            }
            // Stored only after a successful open. If openTextEditor returns null, nothing is
            // registered and no listeners are attached.
            editors[textControlId] = editor
        }
        editor.putUserData(TEXT_CONTROL_ID_KEY, textControlId)

        registerEditorDisposable(virtualFile, editor, textControlId)
        attachEditorListeners(editor, virtualFile, textControlId, textControlModel, tabLifetime)

        // The listener callbacks were skipped during the open, so the current selection is
        // reported here instead.
        refreshFocusedTextControl()

        // Ending the tab closes the whole file in the IDE, not just this control's editor.
        tabLifetime += {
            editors.remove(textControlId)
            LOG.info("Closing editor for $filePath")
            fileEditorManager.closeFile(virtualFile)
        }
    }

    /**
     * Removes the map entries for every text editor of the file that has a control id, then closes
     * the file.
     */
    private fun closeAllEditors(file: VirtualFile) {
        val textEditors = fileEditorManager.getAllEditors(file).filterIsInstance<TextEditor>()
        textEditors.forEach {
            val textControlId = it.editor.textControlId()
            if (textControlId != null) {
                editors.remove(textControlId)
            }
        }
        fileEditorManager.closeFile(file)
    }

    private fun refreshFocusedTextControl() {
        val selectedFiles = fileEditorManager.selectedFiles
        if (!selectedFiles.isEmpty()) {
            reportFocusedTextControl(selectedFiles.first(),
                    fileEditorManager.selectedEditor)
        }
    }

    /**
     * Adds an IDE-opened editor to the model. If the file has no document entry, one is created
     * and its text is reset to the editor's text. For example, /a/b.kt gets
     * EditableEntityPathId("/a/b.kt") and control TextControlId(that id, 0) with origin Backend.
     */
    private fun reportEditorToFrontend(file: VirtualFile, editor: Editor) {
        val editableEntityId = findIdForExistingEditor(file) ?: run {
            EditableEntityPathId(file.path)
                    .also { solution.editors.documents[it] = EditableEntity(null)
                        .also { model ->
                            model.text.reset(editor.document.text)
                        }
                    }
        }

        // The !! cannot fail here, because the entry either already existed or was created just
        // above.
        val documentModel = solution.editors.documents[editableEntityId]!!
        val textControlId = TextControlId(editableEntityId, 0)
        val textControlModel = TextControlModel(editableEntityId, OriginKind.Backend, TextControlLocation.EditorTab)
        // The editor is stored before the control is added to the model, so if watchEditor runs
        // for this control it finds the editor in the map and does not open a second one.
        editors[textControlId] = editor
        documentModel.textControls[textControlId] = textControlModel
    }

    /**
     * When the editor is disposed, its control is removed from the model. The whole document entry
     * is removed once the file has no editors left. The cast fails for editors that are not
     * EditorImpl.
     */
    private fun registerEditorDisposable(file: VirtualFile, editor: Editor, textControlId: TextControlId) {
        Disposer.register((editor as EditorImpl).disposable, Disposable {
            findIdForExistingEditor(file)?.let { editableEntityId ->
                solution.editors.documents[editableEntityId]?.let { entity ->
                    entity.textControls.remove(textControlId)
                    if (fileEditorManager.getAllEditors(file).isEmpty()) {
                        solution.editors.documents.remove(editableEntityId)
                    }
                }
            }
        })
    }

    /**
     * Linear scan of document keys by exact path match; returns the first match, or null.
     */
    private fun findIdForExistingEditor(file: VirtualFile): EditableEntityId? {
        return solution.editors.documents.keys.firstOrNull {
            it.filePath == file.path
        }
    }

    private fun attachEditorListeners(editor: Editor, vFile: VirtualFile, textControlId: TextControlId,
                                      textControlModel: TextControlModel, tabLifetime: Lifetime) {
        // A Disposable tied to the tab lifetime, used by the listener APIs that take a Disposable
        // rather than a Lifetime.
        val editorLifetimeDisposable = tabLifetime.createNestedDisposable(
                "Disposable for lifetime of a model textControl: $textControlModel")
        val synchronizer = BackendEditorSynchronizer(tabLifetime, editor, textControlId, textControlModel)
        editor.putUserData(EDITOR_SYNCHRONIZER_KEY, synchronizer)

        // Selections coming from the frontend are applied through the synchronizer.
        textControlModel.selection.advise(tabLifetime) { synchronizer.receiveSelection(it) }
        // Each visible range the frontend reports is stored on the editor under the
        // HEADLESS_VISIBLE_AREA key as a ProperTextRange, for example offsets 100 to 250.
        textControlModel.visibleRange.advise(tabLifetime) {
            editor.putUserData(VisibleHighlightingPassFactory.HEADLESS_VISIBLE_AREA,
                    ProperTextRange(it.startOffset, it.endOffset))}
        // The synchronizer receives the editor's own selection, caret and document changes.
        editor.selectionModel.addSelectionListener(synchronizer, editorLifetimeDisposable)
        editor.caretModel.addCaretListener(synchronizer, editorLifetimeDisposable)
        editor.document.addDocumentListener(synchronizer, editorLifetimeDisposable)

        // Scroll requests flow both ways: from the model into the synchronizer, and from the
        // scrolling model's request listener out to it.
        textControlModel.scrolling.advise(tabLifetime) { synchronizer.receiveScrollingRequest(it) }
        (editor.scrollingModel as ScrollingModelImpl).addScrollRequestListener(synchronizer, tabLifetime.toDisposable())

        (editor.markupModel as MarkupModelEx).addMarkupModelListener(tabLifetime.toDisposable(), object : MarkupModelListener {
            // Only traces added highlighters; nothing is sent to the model from here.
            override fun afterAdded(highlighter: RangeHighlighterEx) {
                LOG.trace("Added editor highlighter: $highlighter")
            }
        })

        //add/remove listeners
        editor.document.getUserData(MARKUP_HOST_KEY)?.watchEditor(editor, tabLifetime)
        // Both listeners are removed when the tab lifetime ends.
        attachFoldingListener(editor, tabLifetime)
        attachInlayListener(editor, tabLifetime)

        // Highlighting is restarted only when the file has a PSI file, so the new editor receives
        // analysis results.
        PsiManager.getInstance(project).findFile(vFile)?.let {
            DaemonCodeAnalyzer.getInstance(project).restart()
        }

        //attach breadcrumbs listener
        val breadcrumbsComponent = BreadcrumbsXmlWrapper.getBreadcrumbsComponent(editor)
        // Some editors have no breadcrumbs component, so the listener is attached only when one
        // exists.
        if (breadcrumbsComponent != null) {
            breadcrumbsComponent.addBreadcrumbListener(synchronizer, editorLifetimeDisposable)
        }
    }

    /**
     * Fold region state changes and removals are forwarded to the document's markup host; events
     * are dropped when editor.markupHost() returns null.
     */
    private fun attachFoldingListener(editor: Editor, tabLifetime: Lifetime) {
        (editor.foldingModel as FoldingModelEx).addListener(object : FoldingListener {
            override fun onFoldRegionStateChange(region: FoldRegion) {
                editor.markupHost()?.reportFoldRegion(region)
            }

            override fun beforeFoldRegionRemoved(region: FoldRegion) {
                editor.markupHost()?.removeFoldRegion(region)
            }
        }, tabLifetime.toDisposable())
    }

    /**
     * Added and updated inlays are both reported through reportInlay, removed ones through
     * removeInlay, again only when a markup host exists.
     */
    private fun attachInlayListener(editor: Editor, tabLifetime: Lifetime) {
        editor.inlayModel.addListener(object : InlayModel.Listener {
            override fun onAdded(inlay: Inlay<*>) {
                editor.markupHost()?.reportInlay(inlay)
            }

            override fun onUpdated(inlay: Inlay<*>) {
                editor.markupHost()?.reportInlay(inlay)
            }

            override fun onRemoved(inlay: Inlay<*>) {
                editor.markupHost()?.removeInlay(inlay)
            }
        }, tabLifetime.toDisposable())
    }

}
