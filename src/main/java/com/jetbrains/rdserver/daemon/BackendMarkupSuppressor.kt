/*
 * Counts overlapping suppression requests, each tied to a lifetime, and exposes whether any
 * request is still active; actions registered through onRelease run when suppression switches off.
 */
package com.jetbrains.rdserver.daemon

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.intersect
import com.jetbrains.rd.util.lifetime.onTermination
import com.jetbrains.rd.util.reactive.Property

class BackendMarkupSuppressor(val lifetime: Lifetime) {
  companion object {
    val logger: Logger = Logger.getInstance(BackendMarkupSuppressor::class.java)
  }

  private var suppressRequests = 0

  private var isSuppressed = Property(false)

  fun shouldSuppress() = isSuppressed.value

  fun onRelease(action: () -> Unit) {
    // Subscribed for the owner lifetime; the action runs on each change of the flag to false.
    isSuppressed.change.advise(lifetime) {
      if (!it) action()
    }
  }

  fun suppress(suppressLifetime: Lifetime, reason: String) {
    logger.trace("Started suppression: $reason")

    suppressRequests++
    if (suppressRequests > 0) {
      isSuppressed.set(true)
    }

    // Release this request when either the suppression or the owner lifetime ends
    suppressLifetime.intersect(lifetime).onTermination {
      // With two overlapping requests, the count drops to 1 when the first ends, so the flag stays
      // true until the second ends.
      suppressRequests--
      if (suppressRequests == 0) isSuppressed.set(false)
    }
  }
}
