package com.jetbrains.rdcommon

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.onTermination

/**
 * A disposable that is disposed when [lifetime] ends (at once if it has ended already).
 */
fun createNestedDisposable(lifetime: Lifetime, debugName: String): Disposable =
    Disposer.newDisposable(debugName).also { lifetime.onTermination { Disposer.dispose(it) } }

/**
 * The same, called on the lifetime.
 */
@JvmName("createNestedDisposableOf")
fun Lifetime.createNestedDisposable(debugName: String): Disposable = createNestedDisposable(this, debugName)
