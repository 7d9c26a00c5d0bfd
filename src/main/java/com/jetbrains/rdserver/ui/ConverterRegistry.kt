/*
 * Extension functions that turn a Swing component into a protocol control, using the converter the
 * registry returns for its runtime class, and turn a string into a rich-text label.
 */
package com.jetbrains.rdserver.ui

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.toRichText
import java.awt.Component

fun Component.toBeModel(trackOptions: TrackOptions = TrackOptions.instance,
                        lifetime: Lifetime = Lifetime.Eternal): BeControl
{
  return RdConverterRegistry.getConverter(this.javaClass).convert(this, trackOptions, lifetime)
}

fun String.toBeLabel(): BeRichText {
  val text = BeRichText(false)
  text.text.set(this.toRichText())
  return text
}
