// Stand-in for the reactive protocol library: optional properties, calls and tasks.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IOptPropertyView
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class RdOptionalProperty<T : Any> : RdBindableBase(), IOptPropertyView<T> {
  @Volatile private var current: T? = null
  private val changes = Signal<T>()
  override val change: ISource<T> get() = changes

  @get:JvmName("valueOrNullProperty")
  val valueOrNull: T? get() = current
  override fun getValueOrNull(): T? = current

  fun set(value: T) {
    synchronized(this) { if (current == value) return; current = value }
    bindChild(value)
    changes.fire(value)
  }

  /** Marks the side that yields on conflicts; both sides share one value here. */
  fun slave() = this
}

/** The result of a call: a value, or the error the handler raised. */
class RdTask<T> {
  companion object {
    fun <T> fromResult(value: T) = RdTask<T>().apply { set(value) }
  }

  val result = Property<Result<T>?>(null)
  private val done = CountDownLatch(1)
  private var completed = false

  fun set(value: T) = complete(Result.success(value))
  fun setError(error: Throwable) = complete(Result.failure(error))

  private fun complete(r: Result<T>) {
    synchronized(this) { check(!completed) { "Task result is already set" }; completed = true }
    result.set(r)
    done.countDown()
  }

  /** Waits for the result; throws the handler's error or a timeout. */
  fun await(timeoutMs: Long = 30_000): T {
    if (!done.await(timeoutMs, TimeUnit.MILLISECONDS)) throw TimeoutException("No result in $timeoutMs ms")
    return result.value!!.getOrThrow()
  }
}

/** Answers a call; the lifetime ends when the task gets its result. A fun interface, so `set { it }` picks the one-argument form. */
fun interface CallHandler<TReq, TRes> {
  fun handle(lifetime: Lifetime, request: TReq): RdTask<TRes>
}

/** A request/response endpoint: the side that sets a handler answers the calls. */
class RdCall<TReq, TRes> {
  @Volatile private var handler: CallHandler<TReq, TRes>? = null

  fun set(handler: CallHandler<TReq, TRes>) { this.handler = handler }
  fun set(handler: (TReq) -> TRes) = set { _, req -> RdTask.fromResult(handler(req)) }

  fun start(request: TReq): RdTask<TRes> {
    val h = handler ?: return RdTask<TRes>().apply { setError(IllegalStateException("No handler set for the call")) }
    val def = Lifetime.Eternal.createNestedDef()
    val task = try { h.handle(def.lifetime, request) } catch (e: Throwable) { RdTask<TRes>().apply { setError(e) } }
    task.result.advise(def.lifetime) { if (it != null) def.terminate() }
    return task
  }

  fun sync(request: TReq): TRes = start(request).await()
}
