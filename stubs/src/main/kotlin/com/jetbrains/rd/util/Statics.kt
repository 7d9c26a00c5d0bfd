// Stand-in for the reactive protocol library: statics and logger factories.
package com.jetbrains.rd.util

/** Process-wide instances; the last pushed instance of a type wins until closed. */
class Statics<T : Any> {
  companion object {
    @PublishedApi internal val stack = ArrayList<Any>()
    inline fun <reified T : Any> top(): T? = synchronized(stack) { stack.lastOrNull { it is T } as T? }
  }

  fun push(value: T): AutoCloseable {
    synchronized(stack) { stack.add(value) }
    return AutoCloseable { synchronized(stack) { stack.remove(value) } }
  }
}

interface ILoggerFactory {
  fun getLogger(category: String): java.util.logging.Logger
}

object CommonsLoggingLoggerFactory : ILoggerFactory {
  override fun getLogger(category: String): java.util.logging.Logger = java.util.logging.Logger.getLogger(category)
}
