package com.jetbrains.rdserver.startup

import com.intellij.openapi.application.impl.LaterInvocator
import com.jetbrains.rd.util.reactive.IScheduler
import javax.swing.SwingUtilities

/** The backend protocol's scheduler: its work runs on the Swing event thread. */
object EdtScheduler : IScheduler {
  override fun queue(action: () -> Unit) = SwingUtilities.invokeLater(action)

  /** Runs the work queued so far (from another thread, waits for it). */
  override fun flush() = LaterInvocator.dispatchPendingFlushes()

  override val isActive: Boolean
    get() = SwingUtilities.isEventDispatchThread()
}
