/*
 * Converts a Swing JLabel into a rich text model, treating its text as HTML only when it starts
 * with "<html>" in any letter case, and copying the icon when one is set. With component-change
 * tracking on, property changes on the label re-read its text into the model between the before
 * and after hooks; the listener is removed when the lifetime ends.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.plusAssign
import com.jetbrains.rdserver.htmlToRichText
import com.jetbrains.rdserver.toProtocolModel
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import javax.swing.JLabel

class JLabelConverter : RdConverter<JLabel> {
  override fun convert(component: JLabel, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    val beLabel: BeRichText = if (component.text != null) {
      BeRichText(component.text.startsWith("<html>", ignoreCase = true))
        .also { beRichText ->
          beRichText.text.set(component.text.htmlToRichText())
        }
    } else {
      BeRichText(false)
    }
    component.icon?.let { icon ->
      beLabel.icon.set(icon.toProtocolModel())
    }

    if (trackOptions.componentChangeTrack) {
      // The listener fires for any property change on the label, not only text, and each time it
      // copies the current text again.
      component.addPropertyChangeListener(object : PropertyChangeListener {
        override fun propertyChange(event: PropertyChangeEvent) {
          trackOptions.beforeComponentChange?.invoke()

          beLabel.text.set(component.text?.htmlToRichText() ?: "".htmlToRichText())

          trackOptions.afterComponentChange?.invoke()
        }
      }.also { lifetime += { component.removePropertyChangeListener(it) } })
    }

    return beLabel
  }
}
