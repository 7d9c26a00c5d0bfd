/*
 * Drives a completion session through the frontend side of the protocol model and checks the
 * streamed items, summaries, completion and how the computation runs. open moves the caret to
 * offset 22, the end of "al", publishes the control's completionSession tuple and then sets
 * readyToReceiveItems; batches collects every item list the backend sends. RecordingCompletion
 * stands in for the completion service to record each call's invocation count and read-action
 * outcome, optionally running a hook first that ends the session or throws a cancellation. close
 * registers a plain CompletionServiceImpl again so a recording service does not carry over into
 * the next test.
 */
package com.jetbrains.rdserver.completion

import com.intellij.codeInsight.completion.BatchConsumer
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.completion.CompletionService
import com.intellij.codeInsight.completion.impl.CompletionServiceImpl
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressManager
import com.jetbrains.ide.model.CompleteData
import com.jetbrains.ide.model.CompletionItem
import com.jetbrains.ide.model.CompletionMode
import com.jetbrains.ide.model.CompletionParametersModel
import com.jetbrains.ide.model.CompletionSessionModel
import com.jetbrains.ide.model.CompletionTuple
import com.jetbrains.ide.model.SelectionVersion
import com.jetbrains.ide.model.SessionState
import com.jetbrains.ide.model.TextControlTuple
import com.jetbrains.ide.model.TypingSessionState
import com.jetbrains.rdserver.EditorsFixture
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

/** The completion service as the test sees it: records each computation's invocation count and whether it ran to its end, after running [before]. */
class RecordingCompletion(private val before: () -> Unit = {}) : CompletionServiceImpl() {
  val runs = LinkedBlockingQueue<Pair<Int, Boolean>>()

  override fun performCompletion(parameters: CompletionParameters, consumer: BatchConsumer<CompletionResult>) {
    before()
    // before() runs outside the read action, so a hook that throws aborts the whole call and no
    // pair is added for that attempt.
    runs += parameters.invocationCount to ProgressManager.getInstance().runInReadActionWithWriteActionPriority({ super.performCompletion(parameters, consumer) }, null)
  }
}

class CompletionSessionTest {
  /**
   * These fields are initialized for each test instance, so every test gets its own fixture, text
   * control and batch queue.
   */
  private val f = EditorsFixture("a.txt" to "alpha alphabet beta al", started = true)
  private val id = f.addTextControl("a.txt").first
  /**
   * The control is also set as the frontend's last focused text control session before any test
   * runs.
   */
  private val control = f.solution.editors.documents[id.documentId]!!.textControls[id]!!.also { f.solution.editors.lastFocusedTextControlSession.frontend.set(TextControlTuple(id, it)) }
  private val batches = LinkedBlockingQueue<List<CompletionItem>>()

  @AfterEach
  fun close() {
    // Replaces any RecordingCompletion a test registered before the fixture is closed.
    ApplicationManager.getApplication().registerService(CompletionService::class.java, CompletionServiceImpl())
    f.close()
  }

  /** The frontend opens a session after the last "al" and is ready for items. */
  private fun open(auto: Boolean = false) = CompletionSessionModel().also { session ->
    f.host.findEditor(id)!!.caretModel.moveToOffset(22)
    // Advised before the tuple is published, so no batch sent after that is lost.
    session.completionItems.advise(f.lifetime) { batches += it.items }
    control.completionSession.frontend.set(CompletionTuple(CompletionParametersModel(22, CompletionMode.Basic, auto), session))
    // Set last, so the session and its parameters are already in place when items are requested.
    session.readyToReceiveItems.frontend.set(true)
  }

  /**
   * Waits up to ten seconds and fails with a NullPointerException if no batch arrives.
   */
  private fun nextBatch() = batches.poll(10, TimeUnit.SECONDS)!!

  @Test
  fun `a session streams the matching words, answers an item's summary and completes it, acknowledging the typing session`() {
    val session = open()
    val states = LinkedBlockingQueue<SessionState>()
    session.sessionState.advise(f.lifetime) { states += it }
    // Of the words in "alpha alphabet beta al", only alpha and alphabet are offered; beta and the
    // prefix itself are not.
    val items = nextBatch()
    assertEquals(listOf("alpha", "alphabet"), items.map { it.name })
    assertEquals(emptyList<CompletionItem>(), nextBatch()) // sent items are not sent again
    assertEquals(SessionState.FullItemsPrepared, states.poll(10, TimeUnit.SECONDS))

    // items[1] is alphabet, whose summary reports 8 letters; an id the session never sent, 99,
    // throws NoSuchElementException.
    assertEquals("alphabet: 8 letters", session.getSummaryInfoById.sync(items[1].id)!!.items.single().documentation)
    assertThrows<NoSuchElementException> { session.getSummaryInfoById.sync(99) }
    session.readyToReceiveItems.frontend.set(false)
    session.readyToReceiveItems.frontend.set(true) // variants computed again: new items among the sent ones
    // After the recomputation, the first item of the new batch is alpha, with 5 letters.
    assertEquals("alpha: 5 letters", session.getSummaryInfoById.sync(nextBatch()[0].id)!!.items.single().documentation)

    // Completing with no data returns false and leaves the document as it was.
    assertFalse(session.complete.sync(null))
    // A typing session with a version before it is opened, so the completion can acknowledge it;
    // the 7 in CompleteData comes back as its only ack.
    control.versionBeforeTypingSession.set(SelectionVersion(0, 0))
    val acks = ArrayList<Int>()
    val typing = TypingSessionState(id).also { it.ack.advise(f.lifetime) { t -> acks += t } }
    f.solution.editors.typingSession.frontend.set(typing)
    // The prefix "al" at offsets 20..22 is replaced by alphabet, so "...beta al" becomes "...beta
    // alphabet".
    assertTrue(session.complete.sync(CompleteData(items[1], '\n', 7)))
    assertEquals("alpha alphabet beta alphabet", f.document("a.txt").text)
    assertEquals(listOf(7), acks)
  }

  @Test
  fun `auto-popup completion runs with invocation count 0, an explicit one with 1`() {
    // Registered before open, so the session's computation goes through the recording service.
    val service = RecordingCompletion().also { ApplicationManager.getApplication().registerService(CompletionService::class.java, it) }
    open(auto = true)
    // auto = true gives invocation count 0, and true shows that the read action ran to its end.
    assertEquals(0 to true, service.runs.poll(10, TimeUnit.SECONDS))
    open(auto = false)
    assertEquals(1 to true, service.runs.poll(10, TimeUnit.SECONDS))
  }

  @Test
  fun `a session the frontend ends stops its computation, which the read action reports, and gets no items`() {
    // The hook clears the frontend's completion session just before the computation starts, so the
    // recorded pair is (1, false).
    val service = RecordingCompletion { control.completionSession.frontend.set(null) }
    ApplicationManager.getApplication().registerService(CompletionService::class.java, service)
    open()
    assertEquals(1 to false, service.runs.poll(10, TimeUnit.SECONDS))
    // Flushes the Swing queue so any batch delivery queued there would have run before the
    // emptiness check.
    SwingUtilities.invokeAndWait {}
    assertTrue(batches.isEmpty())
  }

  @Test
  fun `a computation that a write action cancels runs again`() {
    var cancels = 1
    // cancels starts at 1, so the first call throws ProcessCanceledException (1 > 0, then 0) and
    // the second runs normally (0 > 0 is false); the batch arriving shows the computation was
    // started again.
    ApplicationManager.getApplication().registerService(CompletionService::class.java, RecordingCompletion { if (cancels-- > 0) throw ProcessCanceledException() })
    open()
    assertEquals(listOf("alpha", "alphabet"), nextBatch().map { it.name })
  }
}
