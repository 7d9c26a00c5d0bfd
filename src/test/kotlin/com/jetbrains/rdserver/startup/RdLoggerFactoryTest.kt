/*
 * Tests RdLoggerFactory over an in-memory ProtocolPair. Logger output goes to the frontend's
 * LoggerModel.message, and the trace categories set from the frontend raise log4j loggers to TRACE
 * and then give back their earlier levels. The fields run in order: the local factory is saved
 * before init installs the rd one, and close restores it before closing the pair, so later tests
 * log through the original factory.
 */
package com.jetbrains.rdserver.startup

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.ide.model.loggers.LogEntry
import com.jetbrains.ide.model.loggers.LogEntryType
import com.jetbrains.ide.model.loggers.LoggerModel
import com.jetbrains.rdserver.ProtocolPair
import org.apache.log4j.Level
import org.apache.log4j.LogManager
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import javax.swing.SwingUtilities

class RdLoggerFactoryTest {
  private val pair = ProtocolPair()
  private val localFactory = Logger.getFactory()
  private val frontend = LoggerModel.create(pair.lifetime, pair.frontend)
  /**
   * Advised while the object is built, before init installs the factory, so no entry sent after
   * installing is missed.
   */
  private val received = ArrayList<LogEntry>().also { list -> frontend.message.advise(pair.lifetime) { list.add(it) } }

  init {
    RdLoggerFactory.install(pair.backend)
  }

  @AfterEach
  fun close() {
    Logger.setFactory(localFactory)
    pair.close()
  }

  @Test
  fun `log lines are sent to the frontend on the Swing thread`() {
    val threads = ArrayList<Boolean>()
    frontend.message.advise(pair.lifetime) { threads.add(SwingUtilities.isEventDispatchThread()) }
    Logger.getInstance("rd.test").info("solution loaded")
    // Error details are expected to join the message with newlines, "failed\nfirst\nsecond", and
    // the null throwable adds nothing.
    Logger.getInstance("rd.test").error("failed", null, "first", "second")
    SwingUtilities.invokeAndWait {}
    assertEquals(listOf(LogEntry("solution loaded", "", LogEntryType.INFO), LogEntry("failed\nfirst\nsecond", "", LogEntryType.ERROR)), received)
    assertEquals(listOf(true, true), threads)
  }

  @Test
  fun `the next trace categories restore the levels the previous ones changed`() {
    val first = LogManager.getLogger("rd.first").apply { level = Level.WARN }
    val second = LogManager.getLogger("rd.second").apply { level = Level.ERROR }
    frontend.traceCategories.frontend.set(listOf("rd.first"))
    assertEquals(Level.TRACE, first.level)
    // The new list contains a duplicate and rd.third, which has no level. Replacing the list is
    // expected to put rd.first back at WARN. The empty list then restores rd.second to ERROR and
    // rd.third to no level at all.
    frontend.traceCategories.frontend.set(listOf("rd.second", "rd.second", "rd.third"))
    assertEquals(Level.WARN, first.level)
    assertEquals(Level.TRACE, second.level)
    frontend.traceCategories.frontend.set(emptyList())
    assertEquals(Level.ERROR, second.level)
    assertNull(LogManager.getLogger("rd.third").level)
  }
}
