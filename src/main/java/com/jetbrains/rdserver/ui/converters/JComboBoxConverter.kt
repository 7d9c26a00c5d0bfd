/*
 * Converts a Swing JComboBox into a combo box model whose entries are drawn through the combo's
 * own cell renderer, with the selected index, editability and editor text copied once. With
 * model-change tracking enabled, index changes and text changes arriving from the model are pushed
 * back to a Swing combo box between the before and after hooks until the lifetime ends.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions
import com.jetbrains.rdserver.ui.toBeLabel
import com.jetbrains.rdserver.ui.toBeModel
import javax.swing.JComboBox
import javax.swing.JList

class JComboBoxConverter<T> : RdConverter<JComboBox<T>> {
  override fun convert(component: JComboBox<T>, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    val result = BeComboBox()

    result.values.addAll(
      (0..<component.model.size).map { i ->
        val cellRendererComponent = component.model.getElementAt(i).let { item ->
          component.renderer.getListCellRendererComponent(JList(), item, i,
                                                               false, false)
        }

        // Renderer output is converted without any tracking; when the result is not rich text, the
        // item's toString text is turned into a label instead.
        val beRichText = cellRendererComponent.toBeModel(TrackOptions(false), lifetime) as? BeRichText
        beRichText ?: component.model.getElementAt(i).toString().toBeLabel()
      }
    )
    result.selectedIndex.set(component.selectedIndex)

    result.isEditable.set(component.isEditable)
    result.selectedValue.set(component.editor.item.toString())
    if (trackOptions.modelChangeTrack) {
      result.selectedIndex.advise(lifetime) {
        trackOptions.beforeModelChange?.invoke()

        // If the provider is absent or yields something other than a JComboBox, the converted
        // combo box receives the new index.
        val componentToChange = trackOptions.modelChangeComponentProvider?.invoke() as? JComboBox<*> ?: component
        componentToChange.selectedIndex = it

        trackOptions.afterModelChange?.invoke()
      }
      result.selectedValue.advise(lifetime) {
        trackOptions.beforeModelChange?.invoke()

        val componentToChange = trackOptions.modelChangeComponentProvider?.invoke() as? JComboBox<*> ?: component
        // Sets the editor's item directly, so free text typed on the model side reaches editable
        // combo boxes.
        componentToChange.editor.item = it

        trackOptions.afterModelChange?.invoke()
      }
    }
    return result
  }
}
