// Stand-in for the reactive protocol library: waiting and the synchronous scheduler.
package com.jetbrains.rd.util.threading

import com.jetbrains.rd.util.reactive.IScheduler

object SpinWait {
  fun spinUntil(condition: () -> Boolean) {
    while (!condition()) Thread.sleep(1)
  }
}

/** Runs queued actions at once on the calling thread. */
object SynchronousScheduler : IScheduler {
  override fun queue(action: () -> Unit) = action()
  override fun flush() {}
  override val isActive: Boolean get() = true
}
