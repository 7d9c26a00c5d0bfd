/*
 * Tests the inspection's options panel on the Swing thread. It finds the language checkbox list,
 * the language's card and the scope combo box in the component tree. It then clicks the list's
 * first cell and checks that clicks and combo selections reach the tool's state.
 */
package com.jetbrains.clones.configuration

import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.ui.CheckBoxList
import com.jetbrains.clones.DuplicateInspection
import com.jetbrains.clones.languagescope.common.CommonDuplicateIndexConfiguration
import com.jetbrains.clones.openProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.awt.Component
import java.awt.Container
import java.awt.event.MouseEvent
import javax.swing.JComboBox
import javax.swing.SwingUtilities

class DuplicateInspectionPanelTest {
  /**
   * Lists a component and all its descendants depth-first, the component itself first.
   */
  private fun all(c: Component): List<Component> = listOf(c) + ((c as? Container)?.components?.flatMap { all(it) } ?: emptyList())

  private fun CheckBoxList<*>.click() {
    // Sizing to the preferred size gives the first cell real bounds; the press lands two pixels
    // inside it.
    size = preferredSize
    val cell = getCellBounds(0, 0)
    dispatchEvent(MouseEvent(this, MouseEvent.MOUSE_PRESSED, 0L, 0, cell.x + 2, cell.y + 2, 1, false))
  }

  private fun tool() = InspectionProjectProfileManager.getInstance(openProject()).currentProfile.getUnwrappedTool("Duplicates", null) as DuplicateInspection

  @Test
  fun `the options panel shows the global scope and the selected language's options, ticking writes the flag`() {
    val tool = tool()
    val groovy = tool.state.findConfigurationByFileType("Groovy")!!
    // The panel is built and clicked on the event thread, and the test waits for that to finish.
    SwingUtilities.invokeAndWait {
      val panel = tool.createOptionsPanel()
      val list = all(panel).filterIsInstance<CheckBoxList<*>>().single()
      assertEquals(listOf("Groovy" to false), (0 until list.itemsCount).map { list.model.getElementAt(it).let { box -> box.text to box.isSelected } })
      val card = all(panel).last { it.name == "Groovy" }
      // The Groovy card and every ancestor below the panel are visible, so the selected language's
      // options are shown.
      assertEquals(true, generateSequence(card) { it.parent }.takeWhile { it != panel }.all { it.isVisible })
      list.click()
      assertEquals(listOf(true, true), listOf(list.model.getElementAt(0).isSelected, groovy.isEnabled))
      list.click()
      assertEquals(listOf(false, false), listOf(list.model.getElementAt(0).isSelected, groovy.isEnabled))
      all(panel).filterIsInstance<JComboBox<*>>().single().selectedItem = RestrictedDuplicateScope.SAME_FILE
      assertEquals(RestrictedDuplicateScope.SAME_FILE, tool.state.globalSettings.scope)
    }
  }

  @Test
  fun `a language whose index is disabled cannot be ticked`() {
    val tool = tool()
    // A Groovy index configuration with indexing disabled; the finally block re-enables it
    // whatever the outcome.
    val index = CommonDuplicateIndexConfiguration("Groovy")
    index.isEnabled = false
    try {
      SwingUtilities.invokeAndWait {
        val list = all(tool.createOptionsPanel()).filterIsInstance<CheckBoxList<*>>().single()
        list.click()
        assertEquals(listOf(false, false), listOf(list.model.getElementAt(0).isSelected, tool.state.findConfigurationByFileType("Groovy")!!.isEnabled))
      }
    }
    finally {
      index.isEnabled = true
    }
  }
}
