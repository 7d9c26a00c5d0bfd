// Stand-in for the frontend's protocol model: log forwarding.
package com.jetbrains.ide.model.loggers

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

enum class LogEntryType { VERBOSE, INFO, WARN, ERROR }

data class LogEntry(val message: String, val exception: String, val type: LogEntryType)

class LoggerModel : RdBindableBase() {
  val message = Signal<LogEntry>()
  /** Log categories the frontend wants traced. */
  val traceCategories = Property<List<String>>(emptyList())

  companion object {
    // Lifetime unused here; generated rd models bind to it in create.
    fun create(lifetime: Lifetime, protocol: IProtocol) = protocol.getOrCreateRoot(LoggerModel::class.java) { LoggerModel() }
  }
}
