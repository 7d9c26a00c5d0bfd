/*
 * Maps a JSeparator to a separator model that carries over only its orientation; nothing is
 * tracked after conversion.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeSeparator
import com.jetbrains.ide.model.uiautomation.GridOrientation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions
import javax.swing.JSeparator

class JSeparatorConverter : RdConverter<JSeparator> {
  override fun convert(component: JSeparator, trackOptions: TrackOptions, lifetime: Lifetime): BeControl =
    BeSeparator(
      if (component.orientation == JSeparator.HORIZONTAL) GridOrientation.Horizontal
      else GridOrientation.Vertical
    )
}
