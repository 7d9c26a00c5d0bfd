package com.jetbrains.rdserver

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rdcommon.createNestedDisposable

/** A lifetime that ends when this is disposed (at once if it already is). */
fun Disposable.toLifetime(): Lifetime {
  val definition = Lifetime.Eternal.createNestedDef()
  if (Disposer.isDisposed(this)) definition.terminate()
  else Disposer.register(this, Disposable { definition.terminate() })
  return definition.lifetime
}

/** A disposable disposed when this lifetime ends. */
fun Lifetime.toDisposable(): Disposable = createNestedDisposable("Lifetime.toDisposable")

/** Runs [action] with the flag set, unless the flag is already set: a call made from inside the action does nothing. */
fun Property<Boolean>.noReenter(action: () -> Unit) {
  if (value) return
  set(true)
  try {
    action()
  } finally {
    set(false)
  }
}
