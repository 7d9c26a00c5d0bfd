/*
 * Holds one language's duplicate-index settings. Each setting is a delegated property with its
 * default, stored under a key built from the language string, so every language keeps its own
 * values.
 */
package com.jetbrains.clones.languagescope.common

import com.jetbrains.clones.configuration.BooleanProperty
import com.jetbrains.clones.configuration.DuplicateIndexConfiguration
import com.jetbrains.clones.configuration.IntProperty
import com.jetbrains.clones.configuration.PersistentIdeaSettings

class CommonDuplicateIndexConfiguration(override val language: String) :
  PersistentIdeaSettings("duplicate.index.options.$language"), DuplicateIndexConfiguration {
  /**
   * Defaults to 15. The options panel's spinner limits user edits to 10..100.
   */
  override var windowSize by IntProperty(15)
  var anonymizeLiterals by BooleanProperty(false)
  var anonymizeIdentifiers by BooleanProperty(true)
  var anonymizeFunctions by BooleanProperty(false)
  var ignoreTestFiles by BooleanProperty(false)
  override var isEnabled by BooleanProperty(true)
}
