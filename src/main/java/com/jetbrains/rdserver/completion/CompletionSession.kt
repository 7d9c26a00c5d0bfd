/*
 * Serves one code-completion request from a remote frontend. The CompletionTuple supplies the
 * offset, mode and protocol signals, and run() wires those signals to the handlers below. Once the
 * frontend reports it is ready, variants are computed on a pooled thread and collected into the
 * arranger. They are then pushed in batches from the UI thread as CompletionList messages, and
 * each element is tagged with SENT_KEY so later batches carry only new ones. lookupElementMap,
 * filled as items are sent, lets later documentation and insertion requests map a protocol item
 * back to its LookupElement.
 */
package com.jetbrains.rdserver.completion

import com.intellij.codeInsight.completion.BatchConsumer
import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.completion.CompletionService
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.completion.CompletionUtil
import com.intellij.codeInsight.completion.impl.CompletionServiceImpl
import com.intellij.codeInsight.documentation.DocumentationManager
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.jetbrains.ide.model.CompleteData
import com.jetbrains.ide.model.CompletionItem
import com.jetbrains.ide.model.CompletionList
import com.jetbrains.ide.model.CompletionMode
import com.jetbrains.ide.model.CompletionTuple
import com.jetbrains.ide.model.LookupSummaryInfo
import com.jetbrains.ide.model.SessionState
import com.jetbrains.ide.model.SummaryInfoItem
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rdserver.editors.BackendTypingSessions
import com.jetbrains.rdserver.toDisposable
import java.util.concurrent.atomic.AtomicInteger

/**
 * Covers a single completion request; run() attaches the protocol handlers, and those handlers,
 * the listeners and the completion parameters' disposable are all bound to sessionLifetime.
 */
class CompletionSession(private val project: Project,
                        private val editor: Editor,
                        private val completionTuple: CompletionTuple,
                        private val sessionLifetime: Lifetime) {
    /**
     * Source of item ids; it is incremented once per sent element, so ids start at 1 and are
     * unique within this session.
     */
    private val idCounter = AtomicInteger()
    private val completionService = CompletionService.getCompletionService() as CompletionServiceImpl
    /**
     * Computed once at construction and used only in log messages; later edits do not update it.
     */
    private val completionPosition: LogicalPosition = editor.offsetToLogicalPosition(completionTuple.parameters.offset)
    /**
     * Maps the protocol mode to the platform completion type; Import mode runs class-name
     * completion.
     */
    private val completionType = when (completionTuple.parameters.mode) {
        CompletionMode.Basic -> CompletionType.BASIC
        CompletionMode.Smart -> CompletionType.SMART
        CompletionMode.Import -> CompletionType.CLASS_NAME
    }

    // Auto-popup completion uses invocation count 0, explicit invocation uses 1
    private val completionParameters = completionService.createCompletionParameters(
        project,
        editor,
        editor.caretModel.primaryCaret,
        if (completionTuple.parameters.isAutoCompletion) 0 else 1,
        completionType,
        sessionLifetime.toDisposable()
    )

    /**
     * Collects every element that completion reports and decides their order and matching; the
     * batch sender, the protocol conversion and insertion all share it.
     */
    private val arranger = completionService.createLookupArranger(completionParameters)

    /**
     * Maps each protocol item to the element it was built from; entries are added in
     * toCompletionList and never removed, so the map holds every item sent in this session.
     */
    private val lookupElementMap = mutableMapOf<CompletionItem, LookupElement>()

    /**
     * Latest arranged order, replaced on the UI thread each time a batch is sent.
     */
    private var lookupElementList: List<LookupElement> = mutableListOf()

    fun run() {
        LOG.trace("Completion triggered at $completionPosition (${completionParameters.offset})")

        // Variant calculation starts each time the frontend's flag turns true, and the
        // subscription ends with the session lifetime.
        completionTuple.session.readyToReceiveItems.advise(sessionLifetime) { readyToReceiveItems ->
            if (readyToReceiveItems) calculateCompletionVariants()
        }
        // When the frontend picks an item, the request comes back here and is handled
        // synchronously.
        completionTuple.session.complete.set { _, completeData -> insertSelectedLookupItem(completeData) }
        completionTuple.session.getSummaryInfoById.set { _, id ->
            val task = RdTask<LookupSummaryInfo?>()
            // Documentation is built off the calling thread. The task is returned at once and
            // completed later with the text, with null when no file or target element exists, or
            // with an error.
            ApplicationManager.getApplication().executeOnPooledThread {
              try {
                ApplicationManager.getApplication().runReadAction {
                // Item ids come from idCounter.incrementAndGet in the order items are sent, so the
                // element is that of the sent item with this id.
                val lookupElement = lookupElementMap.entries.first { it.key.id == id }.value
                val virtualFile = (editor as EditorEx).virtualFile
                val psiManager: PsiManager = PsiManager.getInstance(project)
                val psiFile = psiManager.findFile(virtualFile)
                if (psiFile == null) {
                    task.set(null)
                    return@runReadAction
                }

                // The file's documentation provider is asked first for the lookup's object; if it
                // returns nothing, the element the lookup targets is used instead.
                val docProvider = DocumentationManager.getProviderFromElement(psiFile)
                val element = docProvider.getDocumentationElementForLookupItem(psiManager, lookupElement.`object`, null)
                    ?: CompletionUtil.getTargetElement(lookupElement)

                if (element == null) {
                    task.set(null)
                    return@runReadAction
                }

                val doc = DocumentationManager.getInstance(project).generateDocumentation(element, null)
                // The whole generated text becomes a single summary item.
                task.set(LookupSummaryInfo(listOf(SummaryInfoItem(doc, null)), false))
                }
              } catch (e: Exception) {
                // Also reached when no sent item has the requested id, because first throws in
                // that case.
                task.setError(e)
              }
            }

            task
        }
    }

    private fun calculateCompletionVariants() {
        // Committing first makes the PSI match the document text, so completion sees the latest
        // edits.
        PsiDocumentManager.getInstance(project).commitDocument(editor.document)

        val psiManager = PsiManager.getInstance(project)
        // Files outside the project still get completion; the content roots are only logged.
        if (!psiManager.isInProject(completionParameters.originalFile)) {
            val roots = ProjectRootManager.getInstance(project).contentRoots
            LOG.info("Invoking completion on non-project file: path ${completionParameters.originalFile.virtualFile.path}, roots $roots")
        }

        val startTime = System.currentTimeMillis()
        ApplicationManager.getApplication().executeOnPooledThread {
            // These flags are declared inside the pooled task, so a rerun after cancellation
            // starts with both cleared.
            var firstResultReceived = false
            var batchHasItems = false

            // Completion runs inside a read action that yields to pending write actions; when a
            // write action cancels it, completion runs again after it on the UI thread.
            if (!ProgressManager.getInstance().runInReadActionWithWriteActionPriority({
                // consume is called for each result and endBatch after each group; a batch is sent
                // only if consume ran since the last send.
                completionService.performCompletion(completionParameters, object : BatchConsumer<CompletionResult> {

                    override fun consume(result: CompletionResult) {
                        val elapsed = System.currentTimeMillis() - startTime
                        if (!firstResultReceived) {
                            firstResultReceived = true
                            LOG.trace("First result received in $elapsed ms")
                        }
                        // A closed session cancels completion by throwing, which ends the read
                        // action early.
                        if (!sessionLifetime.isAlive) {
                            LOG.trace("Completion session at $completionPosition terminated by frontend")
                            throw ProcessCanceledException()
                        }
                        LOG.trace("Backend generated completion item: ${result.lookupElement.lookupString} - $elapsed ms")
                        batchHasItems = true
                        arranger.addElement(result)
                    }

                    override fun endBatch() {
                        if (batchHasItems) {
                            sendItemBatch(startTime, allVariants = false)
                            batchHasItems = false
                        }
                    }
                })
                // The final send uses allVariants true, which also tells the frontend that the
                // full list is ready.
                if (sessionLifetime.isAlive) {
                    LOG.info("[${completionParameters.offset}] All results received in ${System.currentTimeMillis() - startTime} ms")
                    sendItemBatch(startTime, allVariants = true)
                }
            }, null)) ApplicationManager.getApplication().invokeLater({ calculateCompletionVariants() }, Condition { !sessionLifetime.isAlive })
        }
    }

    private fun sendItemBatch(startTime: Long, allVariants: Boolean) {
        // The Condition drops the queued runnable if the session has ended before it runs.
        ApplicationManager.getApplication().invokeLater({
            // The arranged list is replaced on every batch.
            lookupElementList = arranger.arrangeItems().first
            LOG.info("[${completionParameters.offset}] ${if (allVariants) "All variants" else "Variants batch"} calculated in ${System.currentTimeMillis() - startTime} ms")

            if (sessionLifetime.isAlive) {
                val renderStartTime = System.currentTimeMillis()
                // Only elements not yet delivered to the frontend are sent
                val completionList = lookupElementList.filter { it.getUserData(SENT_KEY) == null }.toCompletionList()
                LOG.info("Variants rendered in ${System.currentTimeMillis() - renderStartTime} ms")
                // Example: if an earlier batch sent A and B and the arranged list is now B, C, A,
                // only C is fired here.
                completionTuple.session.completionItems.fire(completionList)
                if (allVariants) {
                    completionTuple.session.sessionState.fire(SessionState.FullItemsPrepared)
                }
            }
        }, Condition { !sessionLifetime.isAlive })
    }

    private fun insertSelectedLookupItem(completeData: CompleteData?): RdTask<Boolean> {
        // A missing request yields false and leaves the editor untouched.
        if (completeData == null)
            return RdTask.fromResult(false)

        // The key is the item the frontend sends back. It must be one built in toCompletionList;
        // otherwise the lookup misses and false is returned.
        val lookupElement = lookupElementMap[completeData.item]
        if (lookupElement == null) {
            LOG.info("Can't find lookup element for completion item ${completeData.item}")
            return RdTask.fromResult(false)
        }

        val offset = editor.caretModel.offset
        // This is the text typed since completion started, from the completion offset up to the
        // caret. For example, offset 10 and caret 13 give the characters at 10, 11 and 12, while a
        // caret at or before the offset gives an empty string.
        val insertedText = if (offset > completionParameters.offset) editor.document.text.substring(completionParameters.offset, editor.caretModel.offset) else ""

        // Insertion runs as a write command, so the document is changed under the write lock and
        // the change forms one undoable command.
        WriteCommandAction.runWriteCommandAction(project, Runnable {
            completionService.handleCompletionItemSelected(completionParameters, lookupElement, arranger.itemMatcher(lookupElement), insertedText, completeData.typedChar)
        })

        // When the frontend sent a typing timestamp, it is acknowledged on the active typing
        // session after insertion; the !! throws if no session is active.
        completeData.typingSessionTimestamp?.let {
            BackendTypingSessions.getInstance(project).activeSession!!.typingSessionState.ack.fire(it)
        }

        return RdTask.fromResult(true)
    }

    private fun List<LookupElement>.toCompletionList(): CompletionList {
        // Earlier elements get a higher sort index
        var sortIndex = this.size.toLong()
        // For three elements the sort indexes are 3, 2, 1, and each element takes the next id from
        // idCounter.
        val items = map {
            val item = it.toProtocolModel(arranger, idCounter.incrementAndGet(), sortIndex--)
            // This mark keeps the element out of later batches.
            it.putUserData(SENT_KEY, true)
            lookupElementMap[item] = it
            item
        }
        return CompletionList(items)
    }

    companion object {
        val LOG: Logger = Logger.getInstance(CompletionSession::class.java)
        /**
         * User-data key set on each LookupElement once it has been sent to the frontend.
         */
        val SENT_KEY: Key<Boolean> = Key.create<Boolean>("CompletionHost.sent")
    }

}
