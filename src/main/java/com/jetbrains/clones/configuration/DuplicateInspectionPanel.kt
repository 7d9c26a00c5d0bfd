/*
 * Builds the duplicate-inspection settings UI: global options on top, a checkbox list of language
 * scopes on the left, and a card area in the center that shows the options of the selected
 * language. One description per registered scope is built from that scope and its configuration in
 * the inspection state. Selecting a row adds that language's options as a card keyed by its
 * language name, then shows it. Ticking or unticking a row enables or disables those options and
 * writes the flag back to the state, but rows whose scope index is disabled always snap back to
 * unticked.
 */
package com.jetbrains.clones.configuration

import com.intellij.ui.CheckBoxList
import com.intellij.ui.components.JBScrollPane
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.languagescope.DuplicateScopeExtension

import java.awt.BorderLayout
import java.awt.CardLayout

import javax.swing.JPanel
import javax.swing.event.ListSelectionEvent
import javax.swing.event.ListSelectionListener

class DuplicateInspectionPanel(inspectionState: DuplicateInspectionState) : JPanel() {
  private inner class ListSelectionHandler(
    val list: CheckBoxList<LanguageDescription>,
    val descriptionPanel: JPanel
  ) : ListSelectionListener {
    val emptyPanelKey = "empty"

    init {
      // Registers a blank card first, so the card layout has something to show whenever no valid
      // row is selected.
      descriptionPanel.add(JPanel(), emptyPanelKey)
    }

    override fun valueChanged(e: ListSelectionEvent?) {
      val index = list.selectedIndex
      // A selected index of -1 means nothing is selected, which falls through to the blank card.
      if (index < 0 || index >= list.itemsCount) {
        (descriptionPanel.layout as CardLayout).show(descriptionPanel, emptyPanelKey)
        return
      }

      val item = list.getItemAt(index)
      // The item is asserted non-null; the language name is used both as the card key and as the
      // key to show.
      val key = item!!.scope.languageName
      if (!descriptionPanel.components.any { c -> c.name == key }) {
        descriptionPanel.add(JBScrollPane(item.inspectionOptions).apply { name = key }, key)
      }

      (descriptionPanel.layout as CardLayout).show(descriptionPanel, key)
    }
  }

  private fun createLanguageDescription(
    languageScope: DuplicateScope,
    languageConfiguration: DuplicateInspectionConfiguration
  ): LanguageDescription {
    return LanguageDescription(
      languageScope,
      languageScope.createConfigurationPanel(languageConfiguration),
      languageConfiguration
    )
  }

  /**
   * Throws if the inspection state has no configuration for a scope's language name, so every
   * registered scope needs one.
   */
  private fun findLanguageDescriptions(inspectionState: DuplicateInspectionState): List<LanguageDescription> =
    DuplicateScopeExtension.findAllDuplicateScopes().map { scope ->
      createLanguageDescription(scope, inspectionState.findConfigurationByFileType(scope.languageName)!!)
    }

  init {
    val globalOptions = GlobalDuplicateInspectionPanel(inspectionState.globalSettings)
    val descriptionPanel = JPanel(CardLayout()).apply {
      border = JBUI.Borders.empty(2)
    }
    val languageList = findLanguageDescriptions(inspectionState)
    val list = CheckBoxList<LanguageDescription>().apply {
      border = JBUI.Borders.empty(2)
      languageList.forEach {
        // A row starts ticked only when both the saved state and the scope's index configuration
        // are enabled.
        addItem(it, it.scope.presentableName, it.state.isEnabled && it.scope.indexConfiguration.isEnabled)
      }
    }

    list.addListSelectionListener(ListSelectionHandler(list, descriptionPanel))
    list.setCheckBoxListListener { index, value ->
      val item = list.getItemAt(index)
      if (item!!.scope.indexConfiguration.isEnabled) {
        // Recursively enables or disables the whole options panel together with its child
        // components.
        UIUtil.setEnabled(item.inspectionOptions, value, true)
        item.state.isEnabled = value
      } else {
        // languages whose index is disabled cannot be switched on
        list.setItemSelected(item, false)
      }
    }

    // Preselects the first language so its options are shown as soon as the panel opens.
    list.selectedIndex = 0

    layout = BorderLayout(JBUI.scale(2), JBUI.scale(2))
    add(globalOptions.panel, BorderLayout.NORTH)
    add(descriptionPanel, BorderLayout.CENTER)
    add(JBScrollPane(list), BorderLayout.WEST)
  }
}
