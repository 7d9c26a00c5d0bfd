/*
 * Checks the per-language index options panel: values set on the configuration show in its
 * checkboxes and spinner, and save writes the edits back.
 */
package com.jetbrains.clones.configuration

import com.jetbrains.clones.languagescope.common.CommonDuplicateIndexConfiguration
import com.jetbrains.clones.languagescope.common.CommonDuplicateIndexOptions
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import javax.swing.JCheckBox
import javax.swing.JPanel
import javax.swing.JSpinner

class CommonDuplicateIndexOptionsTest {
  @Test
  fun `the options panel shows the stored values and saves the edited ones`() {
    val configuration = CommonDuplicateIndexConfiguration("Options")
    configuration.windowSize = 20
    val options = CommonDuplicateIndexOptions("Options", configuration)
    val panel = options.createPanel()
    val boxes = panel.components.filterIsInstance<JCheckBox>()
    val spinner = (panel.components.last() as JPanel).components.filterIsInstance<JSpinner>().single()
    // By default only the third checkbox is ticked; unticking it is read back as
    // anonymizeIdentifiers false.
    assertEquals(listOf(false, false, true, false), boxes.map { it.isSelected })
    assertEquals(20, spinner.value)
    boxes[2].isSelected = false
    // One spinner step from 20 gives 25 after save, so the step here is 5.
    spinner.value = spinner.nextValue
    options.save()
    assertEquals(listOf(false, 25), listOf(configuration.anonymizeIdentifiers, configuration.windowSize))
  }
}
