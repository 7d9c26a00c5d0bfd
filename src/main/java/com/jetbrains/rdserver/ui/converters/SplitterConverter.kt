/*
 * Converts a Splitter into a BeSplitControl. Both child components are converted recursively with
 * the same track options and lifetime, and orientation and proportion are copied once, at
 * conversion time.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.ui.Splitter
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeSplitControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions
import com.jetbrains.rdserver.ui.toBeModel

class SplitterConverter : RdConverter<Splitter> {
    override fun convert(component: Splitter, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
        return BeSplitControl(
            component.firstComponent.toBeModel(trackOptions, lifetime),
            component.secondComponent.toBeModel(trackOptions, lifetime),
            component.isVertical,
            component.proportion,
        )
    }
}
