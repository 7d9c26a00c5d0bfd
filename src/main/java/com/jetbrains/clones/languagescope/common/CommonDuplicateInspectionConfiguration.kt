/*
 * Keeps an inspection's minimum size and enabled flag, and converts them to and from a JDOM
 * element with one text child per value.
 */
package com.jetbrains.clones.languagescope.common

import com.jetbrains.clones.configuration.DuplicateInspectionConfiguration

import org.jdom.Element

class CommonDuplicateInspectionConfiguration(override var minSize: Int, override var isEnabled: Boolean) : DuplicateInspectionConfiguration {
  override fun write(node: Element) {
    // Clearing first stops repeated writes from adding duplicate children.
    node.removeContent()
    val minSizeElement = Element("minSize")
    minSizeElement.text = minSize.toString()

    val isEnabledElement = Element("isEnabled")
    isEnabledElement.text = isEnabled.toString()

    node.addContent(listOf(minSizeElement, isEnabledElement))
  }

  override fun read(node: Element) {
    // Throws if either child is missing or the size text is not an integer. toBoolean gives true
    // only for "true" in any case.
    minSize = node.getChild("minSize")!!.value!!.toInt()
    isEnabled = node.getChild("isEnabled")!!.value!!.toBoolean()
  }
}
