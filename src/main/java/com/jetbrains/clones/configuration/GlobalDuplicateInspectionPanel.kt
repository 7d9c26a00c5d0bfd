package com.jetbrains.clones.configuration

import java.awt.FlowLayout
import javax.swing.JComboBox
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * The options that hold for every language: where duplicates must lie to be reported.
 */
class GlobalDuplicateInspectionPanel(settings: GlobalDuplicateInspectionSettings) {
  private val scope = JComboBox(RestrictedDuplicateScope.values()).apply {
    selectedItem = settings.scope
    addActionListener { settings.scope = selectedItem as RestrictedDuplicateScope }
  }

  val panel = JPanel(FlowLayout(FlowLayout.LEFT)).apply {
    add(JLabel(PluginLabels.getMessage("duplicate.settings.scope")))
    add(scope)
  }
}
