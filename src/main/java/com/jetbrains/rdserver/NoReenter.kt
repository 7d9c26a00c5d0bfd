package com.jetbrains.rdserver

import kotlin.reflect.KMutableProperty0

/**
 * Runs [action] unless [flag] is set, keeping it set meanwhile, so a change that the action causes
 * does not come back into it.
 */
fun noReenter(flag: KMutableProperty0<Boolean>, action: () -> Unit) {
    if (flag.get()) return
    flag.set(true)
    try {
        action()
    } finally {
        flag.set(false)
    }
}
