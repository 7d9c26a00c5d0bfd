package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions
import javax.swing.JPanel

class JPanelConverter : RdConverter<JPanel> {
  override fun convert(component: JPanel, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    // BeJPanel does the layout work; only its resulting control goes to the client.
    return BeJPanel(component, lifetime, trackOptions).beControl
  }
}
