/*
 * Converts a SimpleColoredComponent into a BeRichText that holds one snapshot of its rich text.
 * Track options and lifetime are ignored, so later changes to the component are not sent.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.ui.SimpleColoredComponent
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions

internal class SimpleColoredComponentConverter : RdConverter<SimpleColoredComponent> {
  override fun convert(
      component: SimpleColoredComponent,
      trackOptions: TrackOptions,
      lifetime: Lifetime
  ): BeControl {
    val model = BeRichText(false)
    model.text.set(component.toRichText())
    return model
  }
}
