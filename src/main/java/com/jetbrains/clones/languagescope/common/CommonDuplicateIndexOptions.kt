/*
 * Binds the widgets of a CommonDuplicateIndexPanel to a CommonDuplicateIndexConfiguration.
 * createPanel copies stored values into the widgets and returns the panel, and save writes the
 * widget values back. Each private field is delegated to a control, so reading or assigning the
 * field reads or sets that control.
 */
package com.jetbrains.clones.languagescope.common

import javax.swing.JPanel

class CommonDuplicateIndexOptions(override val name: String, private val configuration: CommonDuplicateIndexConfiguration)
  : CommonDuplicateIndexPanel(), EmbeddableOptions {


  private var anonymizeFunctions by CheckBox(anonymizedMethods)
  private var anonymizeLiterals by CheckBox(anonymizedLiterals)
  private var anonymizeIdentifiers by CheckBox(anonymizedIdentifiers)
  /**
   * Bounded to 10..100 with a step of 5.
   */
  private var window by IntSpinner(windowSize, 10..100, 5)

  private var ignoreTestFiles by CheckBox(testFilesDisabled)


  /**
   * This must run before save, or save would store the widgets' initial values instead of the
   * saved settings.
   */
  override fun createPanel(): JPanel {
    anonymizeIdentifiers = configuration.anonymizeIdentifiers
    anonymizeLiterals = configuration.anonymizeLiterals
    anonymizeFunctions = configuration.anonymizeFunctions
    window = configuration.windowSize
    ignoreTestFiles = configuration.ignoreTestFiles
    return myPanel
  }

  override fun save() {
    configuration.anonymizeFunctions = anonymizeFunctions
    configuration.anonymizeLiterals = anonymizeLiterals
    configuration.anonymizeIdentifiers = anonymizeIdentifiers
    configuration.windowSize = window
    configuration.ignoreTestFiles = ignoreTestFiles
  }
}
