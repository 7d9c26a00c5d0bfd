/*
 * Mirrors a JButton into a BeButton that carries its text, the default style and its enabled
 * state. With model tracking on, enabled changes from the model are written to a button. With
 * component tracking on, any property change re-reads the button's enabled flag into the model.
 * Clicks from the model's action call doClick on the converted button until the lifetime ends.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeButton
import com.jetbrains.ide.model.uiautomation.BeButtonStyle
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeUserAction
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.plusAssign
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions
import com.jetbrains.rdserver.ui.toBeLabel
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import javax.swing.JButton

class JButtonConverter : RdConverter<JButton> {
  override fun convert(component: JButton, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    val beButton = BeButton(
      BeUserAction(),
      component.text.toBeLabel(),
      BeButtonStyle.DEFAULT)

    beButton.enabled.set(component.isEnabled)

    if (trackOptions.modelChangeTrack) {
      beButton.enabled.advise(lifetime) {
        trackOptions.beforeModelChange?.invoke()
        val componentToChange = trackOptions.modelChangeComponentProvider?.invoke() as? JButton ?: component
        componentToChange.isEnabled = it
        trackOptions.afterModelChange?.invoke()
      }
    }

    if (trackOptions.componentChangeTrack) {
      // The listener reacts to every property, not only the enabled flag, so each change fires the
      // callbacks and sets the enabled value again. It is removed when the lifetime ends.
      component.addPropertyChangeListener(object : PropertyChangeListener {
        override fun propertyChange(event: PropertyChangeEvent) {
          trackOptions.beforeComponentChange?.invoke()
          beButton.enabled.set(component.isEnabled)
          trackOptions.afterComponentChange?.invoke()
        }
      }.also { lifetime += { component.removePropertyChangeListener(it) } })
    }

    beButton.action.click.advise(lifetime) {
      component.doClick()
    }
    return beButton
  }
}
