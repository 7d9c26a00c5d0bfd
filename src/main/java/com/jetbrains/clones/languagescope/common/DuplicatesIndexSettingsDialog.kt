/*
 * Dialog that shows one EmbeddableOptions panel and puts its name in the title. On OK it saves the
 * options, requests an index rebuild, then closes.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.openapi.ui.DialogWrapper
import com.jetbrains.clones.configuration.PluginLabels
import com.jetbrains.clones.index.HashFragmentIndex

import javax.swing.JComponent

internal class DuplicatesIndexSettingsDialog internal constructor(private val indexConfiguration: EmbeddableOptions)
  : DialogWrapper(null, false) {
  init {
    title = PluginLabels.getMessage("duplicate.settings.index.title", indexConfiguration.name)
    // DialogWrapper subclasses must call init() to build the window, and that call invokes
    // createCenterPanel.
    init()
  }

  override fun createCenterPanel(): JComponent {
    return indexConfiguration.createPanel()
  }

  override fun doOKAction() {
    indexConfiguration.save()
    // Requested after save, so the rebuild sees the new settings.
    HashFragmentIndex.requestRebuild()
    super.doOKAction()
  }
}
