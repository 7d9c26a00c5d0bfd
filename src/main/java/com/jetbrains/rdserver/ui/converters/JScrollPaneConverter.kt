/*
 * Converts a JScrollPane by converting only the component shown in its viewport, with the same
 * tracking options and lifetime. The scroll pane itself adds no control to the model.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions
import com.jetbrains.rdserver.ui.toBeModel
import javax.swing.JScrollPane

class JScrollPaneConverter : RdConverter<JScrollPane> {
  override fun convert(component: JScrollPane, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    return component.viewport.view.toBeModel(trackOptions, lifetime)
  }
}
