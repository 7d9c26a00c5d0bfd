/*
 * Provides the Swing parts of a language's index options form: a base class that lays out the
 * checkboxes and the window spinner in a vertical panel, and property delegates that let a
 * subclass's properties read and write straight through those widgets. The form keeps no copy of
 * the values, so reading a property always returns what the widget shows now.
 */
package com.jetbrains.clones.languagescope.common

import com.jetbrains.clones.configuration.PluginLabels
import javax.swing.BoxLayout
import javax.swing.JCheckBox
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JSpinner
import javax.swing.SpinnerNumberModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Options that a dialog can show and save.
 */
interface EmbeddableOptions {
  val name: String

  fun createPanel(): JPanel

  fun save()
}

/**
 * Form of the index options: three anonymize checkboxes, the test-files checkbox and the window size.
 */
abstract class CommonDuplicateIndexPanel {
  protected val anonymizedMethods = JCheckBox(PluginLabels.getMessage("duplicate.settings.index.anonymize.functions"))
  protected val anonymizedLiterals = JCheckBox(PluginLabels.getMessage("duplicate.settings.index.anonymize.literals"))
  protected val anonymizedIdentifiers = JCheckBox(PluginLabels.getMessage("duplicate.settings.index.anonymize.identifiers"))
  protected val testFilesDisabled = JCheckBox(PluginLabels.getMessage("duplicate.settings.index.tests.disabled"))
  /**
   * Gets its bounded number model only when an IntSpinner delegate is made over it; until then it
   * has JSpinner's default model.
   */
  protected val windowSize = JSpinner()
  protected val myPanel = JPanel().apply {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
    listOf(anonymizedMethods, anonymizedLiterals, anonymizedIdentifiers, testFilesDisabled).forEach { add(it) }
    add(JPanel().apply {
      add(JLabel(PluginLabels.getMessage("duplicate.settings.index.window")))
      add(windowSize)
    })
  }
}

/**
 * A property kept in a checkbox's selection.
 */
class CheckBox(private val checkBox: JCheckBox) : ReadWriteProperty<Any?, Boolean> {
  override fun getValue(thisRef: Any?, property: KProperty<*>) = checkBox.isSelected

  override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
    checkBox.isSelected = value
  }
}

/**
 * A property kept in a spinner limited to the range in steps.
 */
class IntSpinner(private val spinner: JSpinner, range: IntRange, step: Int) : ReadWriteProperty<Any?, Int> {
  init {
    // The spinner starts at the range's lower bound until a value is set.
    spinner.model = SpinnerNumberModel(range.first, range.first, range.last, step)
  }

  /**
   * The cast holds while values come from this Int-based model or from setValue.
   */
  override fun getValue(thisRef: Any?, property: KProperty<*>) = spinner.value as Int

  override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
    spinner.value = value
  }
}
