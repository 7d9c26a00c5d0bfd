/*
 * Replaces the global IDEA logger factory with one that wraps the previous factory, so every
 * logger created afterwards also reports to the frontend through a shared logger model. It also
 * applies the frontend's list of trace categories, raising their log4j loggers to TRACE and
 * restoring the earlier levels when the list changes.
 */
package com.jetbrains.rdserver.startup

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.ide.model.loggers.LoggerModel
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime
import org.apache.log4j.Level
import org.apache.log4j.LogManager

class RdLoggerFactory(protocol: IProtocol, private val ideaLoggerFactory: Logger.Factory) : Logger.Factory {
  companion object {
    fun install(protocol: IProtocol) {
      // The previous factory must be read before it is replaced, because each RdLogger delegates
      // to its loggers.
      val ideaLoggerFactory = Logger.getFactory()
      Logger.setFactory(RdLoggerFactory(protocol, ideaLoggerFactory))
    }
  }

  private val loggerModel = LoggerModel.create(Lifetime.Eternal, protocol)
  private val categoriesOldLevels = HashMap<String, Level?>()

  init {
    // Runs on every change of the category list: it restores the old levels first, then applies
    // the new list, so only the current categories stay at TRACE.
    this.loggerModel.traceCategories.view(Lifetime.Eternal) { _, categories ->
      for((category, level) in categoriesOldLevels) {
        LogManager.getLogger(category).level = level
      }
      categoriesOldLevels.clear()

      // Duplicates are dropped, so ["a", "a", "b"] saves each original level once and never saves
      // TRACE as an "old" level.
      for(category in categories.distinct()) {
        val logger = LogManager.getLogger(category)
        // A null level means the logger inherits its level, and it is restored as null.
        categoriesOldLevels[category] = logger.level
        logger.level = Level.TRACE
      }
    }
  }

  override fun getLoggerInstance(category: String): Logger {
    return RdLogger(loggerModel, ideaLoggerFactory.getLoggerInstance(category))
  }
}
