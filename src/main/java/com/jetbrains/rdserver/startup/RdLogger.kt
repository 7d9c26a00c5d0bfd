/*
 * Wraps an IDEA logger: each logging call first goes to the wrapped logger, then is also fired as
 * a LogEntry on the frontend's logger model. The frontend send happens whatever level the wrapped
 * logger has, so level checks through isDebugEnabled and setLevel only affect the local log. The
 * model is fired on the UI thread.
 */
package com.jetbrains.rdserver.startup

import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.ExceptionUtil
import com.intellij.util.ui.UIUtil
import com.jetbrains.ide.model.loggers.LogEntry
import com.jetbrains.ide.model.loggers.LogEntryType
import com.jetbrains.ide.model.loggers.LoggerModel
import org.apache.log4j.Level

class RdLogger(private val loggerModel: LoggerModel, private val ideaLogger: Logger) : Logger() {
  override fun isDebugEnabled(): Boolean {
    return ideaLogger.isDebugEnabled
  }

  override fun debug(message: String) {
    ideaLogger.debug(message)
    sendToFrontend(message, null, LogEntryType.VERBOSE)
  }

  override fun debug(t: Throwable?) {
    ideaLogger.debug(t)
    sendToFrontend(null, t, LogEntryType.VERBOSE)
  }

  override fun debug(message: String?, t: Throwable?) {
    ideaLogger.debug(message, t)
    sendToFrontend(message, t, LogEntryType.VERBOSE)
  }

  override fun info(message: String?) {
    ideaLogger.info(message)
    sendToFrontend(message, null, LogEntryType.INFO)
  }

  override fun info(message: String?, t: Throwable?) {
    ideaLogger.info(message, t)
    sendToFrontend(message, t, LogEntryType.INFO)
  }

  override fun warn(message: String?, t: Throwable?) {
    ideaLogger.warn(message, t)
    sendToFrontend(message, t, LogEntryType.WARN)
  }

  override fun error(message: String?, t: Throwable?, vararg details: String) {
    ideaLogger.error(message, t, *details)
    // A null message becomes empty and is joined with the details by newlines: "failed" with
    // details ["a", "b"] gives "failed\na\nb".
    sendToFrontend(listOf(message.orEmpty(), *details).joinToString("\n"), t, LogEntryType.ERROR)
  }

  override fun setLevel(level: Level) {
    ideaLogger.setLevel(level)
  }

  private fun sendToFrontend(message: String?, t: Throwable?, severity: LogEntryType) {
    // Fires inline when already on the event thread, otherwise queues the fire, so calls from
    // other threads reach the frontend asynchronously.
    UIUtil.invokeLaterIfNeeded {
      // A missing message or throwable is sent as an empty string; a throwable is sent as its full
      // stack text.
      loggerModel.message.fire(LogEntry(message.orEmpty(), t?.let { ExceptionUtil.getThrowableText(it) }.orEmpty(), severity))
    }
  }
}
