/*
 * Holds switches and optional hooks for tracking component changes and model changes. Both kinds
 * of tracking default to on with no hooks, and instance is a shared all-default value.
 */
package com.jetbrains.rdserver.ui

import java.awt.Component

class TrackOptions(
    val componentChangeTrack: Boolean = true,

    val beforeComponentChange : (() -> Unit)?  = null,
    val afterComponentChange : (() -> Unit)?  = null,

    val modelChangeTrack: Boolean = true,

    val beforeModelChange : (() -> Unit)? = null,
    val modelChangeComponentProvider: (() -> Component)? = null,
    val afterModelChange : (() -> Unit)? = null
) {
    companion object {
        val instance: TrackOptions = TrackOptions()
    }
}
