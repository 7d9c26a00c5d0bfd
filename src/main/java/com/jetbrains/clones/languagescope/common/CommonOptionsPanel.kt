package com.jetbrains.clones.languagescope.common

import com.jetbrains.clones.configuration.PluginLabels
import com.jetbrains.clones.languagescope.DuplicateScope
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JSpinner
import javax.swing.SpinnerNumberModel

/**
 * Inspection options of a language: the minimum size of a reported duplicate, bound to the configuration, and a
 * button that opens the dialog of the scope's index options.
 */
fun createCommonOptionsPanel(scope: DuplicateScope, state: CommonDuplicateInspectionConfiguration): JPanel {
  val minSize = JSpinner(SpinnerNumberModel(state.minSize, 1, 10000, 1))
  minSize.addChangeListener { state.minSize = minSize.value as Int }
  return JPanel(FlowLayout(FlowLayout.LEFT)).apply {
    name = scope.languageName
    add(JLabel(PluginLabels.getMessage("duplicate.settings.minSize")))
    add(minSize)
    add(JButton(PluginLabels.getMessage("duplicate.settings.index.button")).apply {
      addActionListener {
        DuplicatesIndexSettingsDialog(CommonDuplicateIndexOptions(scope.presentableName, scope.indexConfiguration as CommonDuplicateIndexConfiguration)).show()
      }
    })
  }
}
