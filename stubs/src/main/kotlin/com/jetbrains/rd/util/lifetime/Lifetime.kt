// Stand-in for the reactive protocol library: lifetimes.
package com.jetbrains.rd.util.lifetime

/** Runs its termination actions in reverse order when it ends; Eternal never ends. */
open class Lifetime internal constructor(private val eternal: Boolean = false) {
  companion object {
    val Eternal = Lifetime(true)
  }

  private var actions: ArrayList<() -> Unit>? = ArrayList()

  val isTerminated: Boolean get() = synchronized(this) { actions == null }

  /** Runs [action] at termination, or at once if already terminated. */
  fun add(action: () -> Unit) {
    if (eternal) return
    synchronized(this) { actions?.let { it.add(action); return } }
    action()
  }

  private fun remove(action: () -> Unit) = synchronized(this) { actions?.remove(action) }

  /** A child that ends with this lifetime, or earlier by its own terminate(). */
  fun createNestedDef(): LifetimeDefinition {
    val def = LifetimeDefinition()
    val stop: () -> Unit = { def.terminate() }
    add(stop)
    def.add { remove(stop) }
    return def
  }

  protected fun doTerminate() {
    val list = synchronized(this) { actions.also { actions = null } } ?: return
    var error: Throwable? = null
    for (action in list.asReversed()) {
      try { action() } catch (e: Throwable) { error?.addSuppressed(e) ?: run { error = e } }
    }
    error?.let { throw it }
  }
}

class LifetimeDefinition internal constructor() : Lifetime() {
  val lifetime: Lifetime get() = this
  fun terminate() = doTerminate()
}

val Lifetime.isAlive: Boolean get() = !isTerminated

fun Lifetime.onTermination(action: () -> Unit) = add(action)

operator fun Lifetime.plusAssign(action: () -> Unit) = add(action)

/** A lifetime that ends as soon as either of the two ends. */
fun Lifetime.intersect(other: Lifetime): Lifetime {
  val def = createNestedDef()
  val second = other.createNestedDef()
  second += { def.terminate() }
  def += { second.terminate() }
  return def
}
