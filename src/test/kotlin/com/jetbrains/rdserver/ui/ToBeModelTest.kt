/*
 * Tests toBeModel, which turns Swing components into Be controls. A BorderLayout panel becomes
 * grid rows whose text box, button and toolbar follow Swing and drive it back, and an unknown
 * component becomes a rich-text notice. htmlToRichText and SimpleColoredComponent conversions keep
 * their fonts and colours. Each side is changed in turn and the other side is read at once, so the
 * bindings are checked without a frontend.
 */
package com.jetbrains.rdserver.ui

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.impl.ActionToolbarImpl
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.ide.model.FontStyle
import com.jetbrains.ide.model.uiautomation.*
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rdserver.htmlToRichText
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.BorderLayout
import java.awt.Color
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTextField

class ToBeModelTest {
  /**
   * Gauge is a JComponent subclass with no conversion, so it shows the fallback, which names its
   * simple class name.
   */
  class Gauge : JComponent()

  @Test
  fun `a panel becomes controls that follow Swing and drive it`() {
    val field = JTextField("initial")
    var clicks = 0
    val button = JButton("Press").apply { addActionListener { clicks++ } }
    var place = ""
    val action = object : AnAction("Run") { override fun actionPerformed(e: AnActionEvent) { place = e.place } }
    val panel = JPanel(BorderLayout()).apply {
      add(field, BorderLayout.NORTH)
      add(button, BorderLayout.CENTER)
      add(ActionToolbarImpl("Toolbar", listOf(action), { null }), BorderLayout.EAST)
      add(Gauge(), BorderLayout.SOUTH)
    }

    /**
     * The rows come in this order: NORTH, then a row holding CENTER and EAST, then SOUTH.
     * LayoutsTest shows the same nesting.
     */
    val rows = (panel.toBeModel() as BeGrid).items.value
    val textBox = rows[0].control as BeTextBox
    val (beButton, toolbar) = (rows[1].control as BeGrid).items.value.map { it.control }
    assertEquals("Unknown control: Gauge", text(rows[2].control as BeRichText))
    assertEquals("initial", textBox.text.value)

    field.text = "typed"
    /**
     * The Swing text is set and an action event posted, and only then is the model read.
     */
    field.postActionEvent()
    assertEquals("typed", textBox.text.value)
    textBox.text.set("from frontend")
    assertEquals("from frontend", field.text)

    /**
     * Disabling the Swing button shows as false on the model.
     */
    button.isEnabled = false
    assertEquals(false, beButton.enabled.value)
    /**
     * The button is enabled again from the model side before the click, which is expected to reach
     * the listener exactly once.
     */
    beButton.enabled.set(true)
    (beButton as BeButton).action.click.fire()
    assertEquals(1, clicks)

    ((toolbar as BeToolbar).toolbarItems.single() as BeButton).action.click.fire()
    /**
     * The toolbar's place "Toolbar" is passed to the action through its AnActionEvent.
     */
    assertEquals("Toolbar", place)
  }

  @Test
  fun `html and coloured fragments keep their styles`() {
    // &lt; is decoded, <b> and <i> set the font style of their own fragment, and <br> becomes a
    // separate regular "\n" part.
    val html = "<html>a &lt; <b>b</b><br><i>c</i></html>".htmlToRichText().parts
    assertEquals(listOf("a < ", "b", "\n", "c"), html.map { it.text })
    assertEquals(listOf(FontStyle.Regular, FontStyle.Bold, FontStyle.Regular, FontStyle.Italic), html.map { it.fontStyle })

    val colored = SimpleColoredComponent().apply {
      append("x")
      append("y", SimpleTextAttributes(SimpleTextAttributes.STYLE_BOLD, Color.RED))
    }
    val model = colored.toBeModel() as BeRichText
    // The plain fragment has no foreground, while the red bold one has r = 255.
    assertEquals(listOf(null, 255), model.text.value.parts.map { it.foreground?.r })
    assertTrue(model.text.value.parts[1].fontStyle == FontStyle.Bold)
  }

  private fun text(control: BeRichText) = control.text.value.parts.joinToString("") { it.text }
}
