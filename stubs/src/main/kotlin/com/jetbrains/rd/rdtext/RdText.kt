// Stand-in for the reactive protocol library: the document text buffer and typing sessions.
package com.jetbrains.rd.rdtext

import com.jetbrains.rd.rdtext.intrinsics.RdTextChange
import com.jetbrains.rd.rdtext.intrinsics.RdTextChangeKind
import com.jetbrains.rd.rdtext.intrinsics.TextBufferVersion
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.Signal

/** A document's text shared by both sides; a change reaches only the other side ([frontend] is the frontend's face). */
class RdTextBuffer {
  private val toBackend = Signal<RdTextChange>()
  private val toFrontend = Signal<RdTextChange>()

  /** Frontend changes count as master, backend changes as slave. */
  @Volatile var bufferVersion = TextBufferVersion(0, 0)
    private set
  /** The text as the changes so far leave it (a change that does not fit leaves it as it was). */
  @Volatile var currentText = ""
    private set

  val frontend = Frontend()

  inner class Frontend {
    fun fire(change: RdTextChange) = send(change, toBackend, master = true)
    fun advise(lifetime: Lifetime, handler: (RdTextChange) -> Unit) = toFrontend.advise(lifetime, handler)
  }

  fun advise(lifetime: Lifetime, handler: (RdTextChange) -> Unit) = toBackend.advise(lifetime, handler)
  fun fire(change: RdTextChange) = send(change, toFrontend, master = false)
  fun reset(text: String) = fire(RdTextChange(RdTextChangeKind.Reset, 0, currentText, text, text.length))

  private fun send(change: RdTextChange, to: Signal<RdTextChange>, master: Boolean) {
    synchronized(this) {
      val text = currentText
      val end = change.startOffset + change.old.length
      if (change.kind == RdTextChangeKind.Reset) currentText = change.new
      else if (change.startOffset >= 0 && end <= text.length) currentText = text.substring(0, change.startOffset) + change.new + text.substring(end)
      val v = bufferVersion
      bufferVersion = if (master) v.copy(master = v.master + 1) else v.copy(slave = v.slave + 1)
    }
    to.fire(change)
  }
}

interface ITypingSession<T> {
  val onRemoteChange: ISignal<T>
  val onLocalChange: ISignal<T>
  fun startCommitRemoteVersion()
  fun finishCommitRemoteVersion()
  fun rollbackRemoteVersion()
}
