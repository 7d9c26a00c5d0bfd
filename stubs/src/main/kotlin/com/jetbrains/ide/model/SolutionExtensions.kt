// Stand-in for the frontend's protocol model: the models a solution gets through extension properties.
package com.jetbrains.ide.model

import com.jetbrains.rd.framework.RdBindableBase
import java.util.WeakHashMap

private val extensions = WeakHashMap<Solution, MutableMap<Class<*>, Any>>()

/** One [T] per solution, made on first read and bound as the solution's child. */
internal fun <T : RdBindableBase> Solution.extension(type: Class<T>, create: () -> T): T = synchronized(extensions) {
  type.cast(extensions.getOrPut(this) { HashMap() }.getOrPut(type) { bindChild(create()) })
}
