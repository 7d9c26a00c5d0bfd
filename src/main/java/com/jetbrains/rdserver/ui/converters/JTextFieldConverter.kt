/*
 * Builds a BeTextBox from a JTextField by copying its text and making it read-only when the field
 * is not editable. TrackOptions then decide whether text syncs in either direction.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTextBoxSettings
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.plusAssign
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions
import java.awt.event.ActionListener
import javax.swing.JTextField

class JTextFieldConverter : RdConverter<JTextField> {
  override fun convert(component: JTextField, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    val textField = BeTextBox(BeTextBoxSettings())
    textField.settings.readonly.set(!component.isEditable)
    textField.text.set(component.text)

    if (trackOptions.modelChangeTrack) {
      textField.text.advise(lifetime) {
        trackOptions.beforeModelChange?.invoke()
        // The provider can redirect the write to another JTextField, as JTableConverter does for
        // cell editors; any other result falls back to the converted field.
        val componentToChange = (trackOptions.modelChangeComponentProvider?.invoke() as? JTextField) ?: component
        componentToChange.text = textField.text.value
        trackOptions.afterModelChange?.invoke()
      }
    }

    if (trackOptions.componentChangeTrack) {
      // ActionListener fires on action events such as Enter rather than on each keystroke, and it
      // is removed when lifetime ends.
      component.addActionListener(ActionListener {
        val source = it.source
        if (source is JTextField) {
          trackOptions.beforeComponentChange?.invoke()
          textField.text.set(source.text)
          trackOptions.afterComponentChange?.invoke()
        }
      }.also { lifetime += { component.removeActionListener(it) } })
    }

    return textField
  }
}
