/*
 * Mirrors an EditorTextField into a BeTextBox model that starts with the field's text and
 * read-only state. Depending on the track options, it then pushes model text edits into a field
 * and field document edits back into the model. Each direction wraps its update in the optional
 * before and after callbacks. The document listener is removed when the lifetime ends.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.ui.EditorTextField
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTextBoxSettings
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.plusAssign
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions

class EditorTextFieldConverter : RdConverter<EditorTextField> {
  override fun convert(component: EditorTextField, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    val beTextBox = BeTextBox(BeTextBoxSettings())
    beTextBox.settings.also {
      it.readonly.set(component.isViewer)
    }
    beTextBox.text.set(component.text)

    if (trackOptions.modelChangeTrack) {
      beTextBox.text.advise(lifetime) {
        trackOptions.beforeModelChange?.invoke()
        // The provider may name a different field to write into; if it returns null or something
        // other than an EditorTextField, the converted component is used.
        val componentToChange = trackOptions.modelChangeComponentProvider?.invoke() as? EditorTextField ?: component
        componentToChange.text = beTextBox.text.value
        trackOptions.afterModelChange?.invoke()
      }
    }

    if (trackOptions.componentChangeTrack) {
      component.addDocumentListener(object : DocumentListener {
        override fun documentChanged(event: DocumentEvent) {
          trackOptions.beforeComponentChange?.invoke()
          beTextBox.text.set(event.document.text)
          trackOptions.afterComponentChange?.invoke()
        }
      }.also { lifetime += { component.removeDocumentListener(it) } })
    }
    return beTextBox
  }
}
