// Stand-in for the reactive protocol library: signals, properties and their helpers.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.onTermination
import java.util.concurrent.CopyOnWriteArrayList

interface ISource<out T> {
  fun advise(lifetime: Lifetime, handler: (T) -> Unit)
}

interface ISignal<T> : ISource<T> {
  fun fire(value: T)
}

interface IScheduler {
  fun queue(action: () -> Unit)
  fun flush()
  val isActive: Boolean
}

/** Calls its handlers on each fire; no replay to later handlers. */
open class Signal<T> : ISignal<T> {
  private val handlers = CopyOnWriteArrayList<Pair<Lifetime, (T) -> Unit>>()

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    val entry = lifetime to handler
    handlers.add(entry)
    lifetime.onTermination { handlers.remove(entry) }
  }

  override fun fire(value: T) {
    for ((lifetime, handler) in handlers) if (lifetime.isAlive) handler(value)
  }
}

/** Each value delivered by the source gets a lifetime that ends with the next value. */
internal fun <T> ISource<T>.viewEach(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) {
  var current: LifetimeDefinition? = null
  advise(lifetime) { value ->
    current?.terminate()
    val def = lifetime.createNestedDef()
    current = def
    handler(def.lifetime, value)
  }
}

interface IPropertyView<out T> : ISource<T> {
  val value: T
  /** Fires only on changes, not with the current value. */
  val change: ISource<T>

  /** Calls the handler with the current value at once, then on each change. */
  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    change.advise(lifetime, handler)
    handler(value)
  }

  fun view(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) = viewEach(lifetime, handler)
}

open class Property<T>(initial: T) : RdBindableBase(), IPropertyView<T> {
  @Volatile private var current = initial
  private val changes = Signal<T>()
  override val change: ISource<T> get() = changes

  /** True while the handlers of a change set by this (the backend's) side run; false for a change from [frontend]. */
  @Volatile var changing = false
    private set

  override var value: T
    get() = current
    set(newValue) = set(newValue)

  /** The frontend's face: a value it sets reaches the handlers as a remote change. */
  val frontend = Frontend()

  inner class Frontend {
    fun set(newValue: T) = update(newValue, local = false)
  }

  /** Setting an equal value changes nothing. */
  fun set(newValue: T) = update(newValue, local = true)

  private fun update(newValue: T, local: Boolean) {
    synchronized(this) { if (current == newValue) return; current = newValue }
    bindChild(newValue)
    val outer = changing
    changing = local
    try { changes.fire(newValue) } finally { changing = outer }
  }
}

/** A property with no value until the first set. */
interface IOptPropertyView<out T : Any> : ISource<T> {
  fun getValueOrNull(): T?
  val change: ISource<T>

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    change.advise(lifetime, handler)
    getValueOrNull()?.let(handler)
  }

  fun view(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) = viewEach(lifetime, handler)
}

val <T : Any> IOptPropertyView<T>.valueOrThrow: T
  get() = getValueOrNull() ?: throw IllegalStateException("Property has no value")

fun <T : Any> ISource<T?>.adviseNotNull(lifetime: Lifetime, handler: (T) -> Unit) =
  advise(lifetime) { if (it != null) handler(it) }

/** Handles values until the handler returns true. */
fun <T> ISource<T>.adviseUntil(lifetime: Lifetime, handler: (T) -> Boolean) {
  val def = lifetime.createNestedDef()
  advise(def.lifetime) { if (def.isAlive && handler(it)) def.terminate() }
}

fun ISignal<Unit>.fire() = fire(Unit)

val IPropertyView<Boolean?>.hasTrueValue: Boolean get() = value == true

fun <T : Any> IPropertyView<T?>.viewNotNull(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) =
  view(lifetime) { lt, value -> if (value != null) handler(lt, value) }

/** The handler gets a lifetime for each time the value becomes true, ending when it stops being true. */
fun IPropertyView<Boolean?>.whenTrue(lifetime: Lifetime, handler: (Lifetime) -> Unit) =
  view(lifetime) { lt, value -> if (value == true) handler(lt) }
