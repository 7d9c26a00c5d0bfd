// Stand-in for the reactive protocol library: viewable maps, lists and sets.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** A null old value means an addition, a null new value a removal. */
class MapEvent<K, V>(val key: K, val oldValueOpt: V?, val newValueOpt: V?)
/**
 * rd reports list changes as the Add, Update and Remove subclasses of one sealed event; here nulls
 * mark the kind.
 */
class ListEvent<T>(val index: Int, val oldValueOpt: T?, val newValueOpt: T?)
class SetEvent<T>(val isAdd: Boolean, val value: T)

/**
 * Unlike rd's ViewableMap, a plain reactive MutableMap, this one is bindable, binds each value put
 * into it, and offers only put, set and remove as mutators.
 */
class ViewableMap<K, V : Any> private constructor(private val map: LinkedHashMap<K, V>) : RdBindableBase(), Map<K, V> by map {
  constructor() : this(LinkedHashMap())
  private val changes = Signal<MapEvent<K, V>>()

  /** Existing entries arrive as additions, then every change. */
  fun advise(lifetime: Lifetime, handler: (MapEvent<K, V>) -> Unit) {
    changes.advise(lifetime, handler)
    synchronized(this) { map.entries.map { MapEvent(it.key, null, it.value) } }.forEach(handler)
  }

  /** An entry's lifetime ends when it is removed or replaced. */
  fun view(lifetime: Lifetime, handler: (Lifetime, K, V) -> Unit) {
    val defs = HashMap<K, LifetimeDefinition>()
    advise(lifetime) { e ->
      defs.remove(e.key)?.terminate()
      e.newValueOpt?.let { value ->
        val def = lifetime.createNestedDef()
        defs[e.key] = def
        handler(def.lifetime, e.key, value)
      }
    }
  }

  fun put(key: K, value: V): V? {
    val old = synchronized(this) { map.put(key, value) }
    if (old != value) {
      bindChild(value)
      changes.fire(MapEvent(key, old, value))
    }
    return old
  }

  operator fun set(key: K, value: V) { put(key, value) }

  fun remove(key: K): V? {
    val old = synchronized(this) { map.remove(key) } ?: return null
    changes.fire(MapEvent(key, old, null))
    return old
  }
}

/**
 * Unlike rd's ViewableList, a full MutableList, only the mutators written here exist, and added
 * elements get bound.
 */
class ViewableList<T : Any> private constructor(private val list: ArrayList<T>) : RdBindableBase(), List<T> by list {
  constructor() : this(ArrayList())
  private val changes = Signal<ListEvent<T>>()

  fun advise(lifetime: Lifetime, handler: (ListEvent<T>) -> Unit) {
    changes.advise(lifetime, handler)
    synchronized(this) { list.mapIndexed { i, v -> ListEvent(i, null, v) } }.forEach(handler)
  }

  /** An element's lifetime ends when it is removed or replaced. */
  fun view(lifetime: Lifetime, handler: (Lifetime, Int, T) -> Unit) {
    val defs = ArrayList<LifetimeDefinition>()
    advise(lifetime) { e ->
      val old = e.oldValueOpt
      val new = e.newValueOpt
      if (old != null && new == null) defs.removeAt(e.index).terminate()
      if (new != null) {
        val def = lifetime.createNestedDef()
        if (old == null) defs.add(e.index, def) else defs.set(e.index, def).terminate()
        handler(def.lifetime, e.index, new)
      }
    }
  }

  fun add(element: T): Boolean { add(size, element); return true }

  fun add(index: Int, element: T) {
    synchronized(this) { list.add(index, element) }
    fire(index, null, element)
  }

  fun addAll(elements: Collection<T>): Boolean { elements.forEach { add(it) }; return elements.isNotEmpty() }

  operator fun set(index: Int, element: T): T {
    val old = synchronized(this) { list.set(index, element) }
    if (old != element) fire(index, old, element)
    return old
  }

  fun removeAt(index: Int): T {
    val old = synchronized(this) { list.removeAt(index) }
    fire(index, old, null)
    return old
  }

  fun clear() { while (isNotEmpty()) removeAt(size - 1) }

  private fun fire(index: Int, old: T?, new: T?) {
    bindChild(new)
    changes.fire(ListEvent(index, old, new))
  }
}

class ViewableSet<T : Any> private constructor(private val set: LinkedHashSet<T>) : RdBindableBase(), Set<T> by set {
  constructor() : this(LinkedHashSet())
  private val changes = Signal<SetEvent<T>>()

  fun advise(lifetime: Lifetime, handler: (SetEvent<T>) -> Unit) {
    changes.advise(lifetime, handler)
    synchronized(this) { set.map { SetEvent(true, it) } }.forEach(handler)
  }

  /** An element's lifetime ends when it is removed. */
  fun view(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) {
    val defs = HashMap<T, LifetimeDefinition>()
    advise(lifetime) { e ->
      if (e.isAdd) {
        val def = lifetime.createNestedDef()
        defs[e.value] = def
        handler(def.lifetime, e.value)
      } else defs.remove(e.value)?.terminate()
    }
  }

  fun add(element: T): Boolean {
    if (!synchronized(this) { set.add(element) }) return false
    bindChild(element)
    changes.fire(SetEvent(true, element))
    return true
  }

  fun remove(element: T): Boolean {
    if (!synchronized(this) { set.remove(element) }) return false
    changes.fire(SetEvent(false, element))
    return true
  }
}
