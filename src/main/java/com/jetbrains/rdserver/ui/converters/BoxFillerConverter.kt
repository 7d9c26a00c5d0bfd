/*
 * Converts any Box.Filler into an empty BeSpacer, ignoring the filler's sizes, the track options
 * and the lifetime.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeSpacer
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions

import javax.swing.Box

class BoxFillerConverter : RdConverter<Box.Filler> {
    override fun convert(component: Box.Filler, trackOptions: TrackOptions, lifetime: Lifetime): BeControl =
        BeSpacer()
}
