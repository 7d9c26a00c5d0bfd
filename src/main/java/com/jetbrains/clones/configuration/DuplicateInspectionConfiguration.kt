package com.jetbrains.clones.configuration

import org.jdom.Element

/**
 * Inspection options of one language, kept in the inspection profile's XML.
 */
interface DuplicateInspectionConfiguration {
  var minSize: Int

  var isEnabled: Boolean

  fun write(node: Element)

  fun read(node: Element)
}
