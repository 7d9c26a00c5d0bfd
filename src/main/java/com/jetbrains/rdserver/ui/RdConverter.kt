/*
 * Contract for converting a component into a BeControl, given track options and a lifetime.
 */
package com.jetbrains.rdserver.ui

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime

interface RdConverter<in T> {
  fun convert(component: T, trackOptions: TrackOptions, lifetime: Lifetime): BeControl
}
