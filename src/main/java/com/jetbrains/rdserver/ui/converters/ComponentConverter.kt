/*
 * Turns any AWT Component into a rich-text placeholder reading "Unknown control:" plus the
 * component's simple class name, and logs the full component at info level.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions

import java.awt.Component

class ComponentConverter : RdConverter<Component> {
    override fun convert(component: Component, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
        LOG.info("Converting unknown control: " + component)

        // The converter uses neither the track options nor the lifetime, so the text is set once
        // and never updated.
        return BeRichText(false).apply {
            text.set("Unknown control: ${component.javaClass.simpleName}".toRichText())
        }
    }

    companion object {
        private val LOG = Logger.getInstance(ComponentConverter::class.java)
    }
}
