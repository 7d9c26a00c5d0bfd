/*
 * Builds both protocols from one server socket wire and a client wire aimed at its port. Server
 * and client identities keep the ids made on each side apart, and both wires share one nested
 * lifetime.
 */
package com.jetbrains.rdserver

import com.jetbrains.rd.framework.IdKind
import com.jetbrains.rd.framework.Identities
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.framework.SocketWire
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.SynchronousScheduler

/** The backend's protocol connected over loopback to a frontend's one; closing ends the connection. */
class ProtocolPair : AutoCloseable {
  private val def = Lifetime.Eternal.createNestedDef()
  val lifetime: Lifetime get() = def.lifetime
  /**
   * Port 0 lets the system pick a free port, which the client wire below then connects to.
   */
  private val server = SocketWire.Server(lifetime, SynchronousScheduler, 0)
  val backend = Protocol(Serializers(), Identities(IdKind.Server), SynchronousScheduler, SocketWire.Client(lifetime, SynchronousScheduler, server.port))
  val frontend = Protocol(Serializers(), Identities(IdKind.Client), SynchronousScheduler, server)

  /**
   * Terminating the shared lifetime ends both wires at once.
   */
  override fun close() = def.terminate()
}
