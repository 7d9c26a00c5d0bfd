// Stand-in for the reactive protocol library: protocol, binding and the loopback socket wire.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.onTermination
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.reactive.Property
import java.io.IOException
import java.lang.reflect.Modifier
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.concurrent.thread

/** A protocol entity, bound as a protocol root or inside a bound parent, with all it holds. */
open class RdBindableBase {
  @Volatile private var boundTo: IProtocol? = null
  val isBound: Boolean get() = boundTo != null
  val protocol: IProtocol get() = boundTo ?: throw IllegalStateException("${javaClass.simpleName} is not bound")

  open fun bind(protocol: IProtocol) {
    synchronized(this) { if (boundTo != null) return; boundTo = protocol }
    var c: Class<*> = javaClass
    while (c != RdBindableBase::class.java) {
      for (f in c.declaredFields) if (!Modifier.isStatic(f.modifiers)) {
        f.isAccessible = true
        bindAny(f.get(this), protocol)
      }
      c = c.superclass
    }
  }

  /** Binds [child] if this entity is bound; returns it. */
  fun <T> bindChild(child: T): T = child.also { boundTo?.let { bindAny(child, it) } }

  private fun bindAny(value: Any?, protocol: IProtocol) {
    when (value) {
      is RdBindableBase -> value.bind(protocol)
      is Iterable<*> -> value.forEach { bindAny(it, protocol) }
      is Map<*, *> -> value.values.forEach { bindAny(it, protocol) }
    }
  }
}

interface IWire {
  val connected: Property<Boolean>
  /** The roots shared by the two connected ends; waits for the connection. */
  fun sharedRoots(): MutableMap<Class<*>, Any>
}

interface IProtocol {
  val scheduler: IScheduler
  val wire: IWire
  /** The one instance of a root model per connection, made and bound on first request. */
  fun <T : RdBindableBase> getOrCreateRoot(clazz: Class<T>, create: () -> T): T
}

class Serializers

enum class IdKind { Client, Server }

class Identities(val kind: IdKind)

class Protocol(
  val serializers: Serializers,
  val identities: Identities,
  override val scheduler: IScheduler,
  override val wire: IWire
) : IProtocol {
  override fun <T : RdBindableBase> getOrCreateRoot(clazz: Class<T>, create: () -> T): T {
    val roots = wire.sharedRoots()
    return synchronized(roots) { clazz.cast(roots.getOrPut(clazz) { create().also { it.bind(this) } }) }
  }
}

/** A real loopback TCP connection; nothing is serialized, connected ends in one JVM share their roots. */
abstract class SocketWire(private val lifetime: Lifetime) : IWire {
  companion object {
    private val registry = ConcurrentHashMap<String, MutableMap<Class<*>, Any>>()
  }

  override val connected = Property(false)
  private val connectionKey = CompletableFuture<String>()

  protected fun connectedTo(socket: Socket, serverPort: Int, clientPort: Int) {
    val key = "$serverPort:$clientPort"
    lifetime.onTermination { socket.close(); registry.remove(key) }
    connectionKey.complete(key)
    connected.set(true)
    thread(isDaemon = true, name = "SocketWire reader") {
      try { while (socket.getInputStream().read() >= 0) Unit } catch (_: IOException) {}
      connected.set(false)
    }
  }

  override fun sharedRoots(): MutableMap<Class<*>, Any> {
    while (true) {
      if (!lifetime.isAlive) throw CancellationException("Wire lifetime ended before connecting")
      try {
        return registry.getOrPut(connectionKey.get(100, TimeUnit.MILLISECONDS)) { HashMap() }
      } catch (_: TimeoutException) {}
    }
  }

  /** Connects to a server on the loopback port, retrying until it listens or the lifetime ends. */
  class Client(lifetime: Lifetime, val scheduler: IScheduler, port: Int) : SocketWire(lifetime) {
    init {
      thread(isDaemon = true, name = "SocketWire.Client $port") {
        while (lifetime.isAlive) {
          try {
            val socket = Socket(InetAddress.getLoopbackAddress(), port)
            connectedTo(socket, port, socket.localPort)
            return@thread
          } catch (_: IOException) {
            Thread.sleep(50)
          }
        }
      }
    }
  }

  /** Listens on the loopback address; port 0 takes any free port, see [port]. */
  class Server(lifetime: Lifetime, val scheduler: IScheduler, port: Int) : SocketWire(lifetime) {
    private val serverSocket = ServerSocket(port, 1, InetAddress.getLoopbackAddress())
    val port: Int = serverSocket.localPort

    init {
      lifetime.onTermination { serverSocket.close() }
      thread(isDaemon = true, name = "SocketWire.Server ${this.port}") {
        try {
          val socket = serverSocket.accept()
          connectedTo(socket, this.port, socket.port)
        } catch (_: IOException) {}
      }
    }
  }
}
