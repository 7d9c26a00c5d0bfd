/*
 * Builds a remote checkbox model from a Swing JCheckBox, copying its label text, selection state
 * and visibility once at conversion time. When model-change tracking is on, each non-null
 * selection change on the model is written back to a Swing checkbox between the optional before
 * and after hooks, for as long as the lifetime lasts.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeCheckbox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseNotNull
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions
import javax.swing.JCheckBox

class JCheckBoxConverter : RdConverter<JCheckBox> {
  override fun convert(component: JCheckBox, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    val checkbox = BeCheckbox(BeRichText(false).apply { text.set(component.text.toRichText()) })
    checkbox.property.set(component.isSelected)
    checkbox.visible.set(
      if (component.isVisible) ControlVisibility.Visible
      else ControlVisibility.Hidden
    )
    if (trackOptions.modelChangeTrack) {
      checkbox.property.adviseNotNull(lifetime) { newValue ->
        trackOptions.beforeModelChange?.invoke()

        // The provider can send the write to another component; if it is absent, returns null or
        // returns something that is not a JCheckBox, the converted checkbox is updated instead.
        val componentToChange = trackOptions.modelChangeComponentProvider?.invoke() as? JCheckBox ?: component
        componentToChange.isSelected = newValue

        trackOptions.afterModelChange?.invoke()
      }
    }

    return checkbox
  }
}
