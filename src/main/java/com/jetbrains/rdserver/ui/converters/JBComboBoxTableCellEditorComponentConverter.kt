/*
 * Mirrors a JBComboBoxTableCellEditorComponent into a BeComboBox whose labels are the component's
 * options passed through its toString function. The initial selection is the index of the current
 * editor value, or -1 when that value is not among the options. With model tracking on, each
 * selection change from the model sets the matching option as the default value.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.ui.components.editors.JBComboBoxTableCellEditorComponent
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions
import com.jetbrains.rdserver.ui.toBeLabel

class JBComboBoxTableCellEditorComponentConverter : RdConverter<JBComboBoxTableCellEditorComponent> {
  override fun convert(component: JBComboBoxTableCellEditorComponent, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    val comboBox = BeComboBox()
    val toStringFunction = component.getToString()
    for (option in component.options) {
      // Labels are added in option order, so a combo index maps directly into options.
      comboBox.values.add(toStringFunction.`fun`(option).toBeLabel())
    }

    comboBox.selectedIndex.also {
      it.set(component.options.indexOf(component.editorValue))
    }

    if (trackOptions.modelChangeTrack) {
      comboBox.selectedIndex.advise(lifetime) { newSelectedIndex: Int ->
        trackOptions.beforeModelChange?.invoke()
        val componentToChange = trackOptions.modelChangeComponentProvider?.invoke() as? JBComboBoxTableCellEditorComponent
                                ?: component

        // An index outside the options, such as -1, skips the write, but the after callback still
        // runs.
        if (newSelectedIndex in 0 until componentToChange.options.size) {
          val newValue = componentToChange.options[newSelectedIndex]
          componentToChange.setDefaultValue(newValue)
        }
        trackOptions.afterModelChange?.invoke()
      }
    }

    return comboBox
  }
}
