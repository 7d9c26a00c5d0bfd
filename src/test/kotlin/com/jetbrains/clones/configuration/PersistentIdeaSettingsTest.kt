/*
 * Checks that index options are stored in the IDE's properties under per-language keys. The
 * defaults are a window of 15, identifiers anonymized and literals not. A write is seen by a fresh
 * instance of the same language but not by another language, and clearing the key brings the
 * default back.
 */
package com.jetbrains.clones.configuration

import com.intellij.ide.PropertiesComponent
import com.jetbrains.clones.languagescope.common.CommonDuplicateIndexConfiguration
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PersistentIdeaSettingsTest {
  @Test
  fun `index options persist per language under its key with the declared defaults`() {
    val groovy = CommonDuplicateIndexConfiguration("Groovy")
    val other = CommonDuplicateIndexConfiguration("Other")
    assertEquals(listOf(15, true, false), listOf(other.windowSize, other.anonymizeIdentifiers, other.anonymizeLiterals))
    other.windowSize = 25
    other.anonymizeLiterals = true
    val properties = PropertiesComponent.getInstance()
    assertEquals("25", properties.getValue("duplicate.index.options.Other.windowSize"))
    assertEquals(listOf(25, true), CommonDuplicateIndexConfiguration("Other").let { listOf(it.windowSize, it.anonymizeLiterals) })
    assertEquals(15, groovy.windowSize)
    properties.setValue("duplicate.index.options.Other.windowSize", null)
    assertEquals(15, other.windowSize)
  }
}
