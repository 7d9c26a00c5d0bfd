/*
 * Tests the backend popup factory by reading the popup models that the frontend end of a protocol
 * pair receives. Each popup shown adds one model to the frontend's popups map. Executing an item
 * there by id runs the list callback or the action on the backend. Removing the model disposes the
 * popup. Item ids are positions in the shown list, so an item that is left out also shifts the ids
 * of the items after it. A popup shown with disabled actions keeps them, marked as not enabled.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.ide.util.PsiElementListCellRenderer
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.psi.PsiElement
import com.intellij.ui.awt.RelativePoint
import com.jetbrains.ide.model.popups.PopupInteractionModel
import com.jetbrains.ide.model.popups.RdDefaultPopupWindowContext
import com.jetbrains.ide.model.popups.RdPopupMenuModel
import com.jetbrains.ide.model.uiautomation.UIAutomationInteractionModel
import com.jetbrains.rd.util.reactive.valueOrThrow
import com.jetbrains.rdserver.ProtocolPair
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.FlowLayout
import java.awt.Point
import javax.swing.DefaultListCellRenderer
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.ListCellRenderer

class RdPopupFactoryTest {
  private val pair = ProtocolPair()
  /**
   * Registering the factory as the JBPopupFactory service makes JBPopupFactory.getInstance()
   * return it in the first test.
   */
  private val factory = RdPopupFactory(pair.backend, UIAutomationInteractionModel.create(pair.lifetime, pair.backend))
    .also { ApplicationManager.getApplication().registerService(JBPopupFactory::class.java, it) }
  private val popups = PopupInteractionModel.create(pair.lifetime, pair.frontend).popups
  /**
   * Each entry is an action's text and the "place" value of its event's data context, so it shows
   * which context the action ran with.
   */
  private val performed = mutableListOf<String>()

  @AfterEach
  fun close() = pair.close()

  private fun action(text: String, enabled: Boolean = true, visible: Boolean = true) = object : AnAction(text) {
    override fun update(e: AnActionEvent) { e.presentation.isEnabled = enabled; e.presentation.isVisible = visible }
    override fun actionPerformed(e: AnActionEvent) { performed += "$text ${e.dataContext.getData("place")}" }
  }

  /**
   * With popup false the subgroup's children are flattened into the parent; with true it stays one
   * item named "group".
   */
  private fun group(popup: Boolean, vararg children: AnAction) = object : ActionGroup("group", popup) {
    override fun getChildren(e: AnActionEvent?) = arrayOf(*children)
  }

  /**
   * Each item becomes "id text enabled", for example "1 b true".
   */
  private fun texts(model: RdPopupMenuModel) = model.items.valueOrThrow.items.map { "${it.id} ${it.text.parts.single().text} ${it.isEnabled}" }

  @Test
  fun `a list popup shows its items and hands the chosen one to the callback`() {
    val chosen = mutableListOf<List<String>>()
    val popup = JBPopupFactory.getInstance().createListPopup("<html><b>Pick</b></html>", listOf("a", "b", "c"), DefaultListCellRenderer() as ListCellRenderer<String>) { chosen += it }
    // The popup counts as disposed before it has been shown.
    assertTrue(popup.isDisposed)
    popup.setAdText("hint", 0)
    val context = RdDefaultPopupWindowContext()
    // The window context reaches the model through the popupContextKey client property of the
    // component that the point is relative to.
    popup.show(RelativePoint(JPanel().apply { putClientProperty(popupContextKey, context) }, Point()))
    val model = popups.values.single()
    assertSame(context, model.windowContext)
    assertEquals(listOf("0 a true", "1 b true", "2 c true"), texts(model))
    // The caption is checked as the plain text "Pick", without its HTML tags.
    assertEquals("Pick", model.toolbar.caption.value!!.text.value.parts.single().text)
    assertEquals("hint", model.adText)
    // Id 1 is the second item, so the callback gets the list holding just "b".
    assertTrue(model.executeItem.sync(1))
    assertEquals(listOf(listOf("b")), chosen)
    assertFalse(popup.isDisposed)
    popups.remove(popups.keys.single())
    assertTrue(popup.isDisposed)
  }

  @Test
  fun `a list item whose cell cannot be converted is left out, and the item picked after it is handed on`() {
    val chosen = mutableListOf<List<String>>()
    // For "a" the renderer returns this cell, with empty element text and no container text, and
    // that cell cannot be converted.
    val unconvertible = object : PsiElementListCellRenderer<PsiElement>() {
      override fun getElementText(element: PsiElement) = ""
      override fun getContainerText(element: PsiElement, name: String) = null
    }.apply { layout = FlowLayout() }
    factory.createListPopup("Pick", listOf("a", "b"), ListCellRenderer<String> { _, item, _, _, _ -> if (item == "a") unconvertible else JLabel() }) { chosen += it }
      .showInBestPositionFor(DataContext { null })
    // The single item left is "b", and executing it by its own id still hands "b" to the callback.
    popups.values.single().executeItem.sync(popups.values.single().items.valueOrThrow.items.single().id)
    assertEquals(listOf(listOf("b")), chosen)
  }

  @Test
  fun `an action group popup flattens plain subgroups and leaves out hidden and disabled actions`() {
    val actions = group(false, action("Cut"), action("Hidden", visible = false), group(false, action("Off", enabled = false), action("Copy")), group(true, action("More")))
    val context = DataContext { if (it == "place") "editor" else null }
    // With the last argument false, Hidden and the disabled Off are dropped and the plain
    // subgroup's Copy is pulled up. The popup subgroup stays as "group".
    factory.createActionGroupPopup(null, actions, context, false).showInBestPositionFor(context)
    val model = popups.values.single()
    assertEquals(listOf("0 Cut true", "1 Copy true", "2 group true"), texts(model))
    assertEquals(null, model.toolbar.caption.value)
    // Id 1 is Copy here, and "editor" in the result shows that the popup's data context reached
    // the action.
    model.executeItem.sync(1)
    assertEquals(listOf("Copy editor"), performed)

    factory.createActionGroupPopup("All", actions, context, true).showInBestPositionFor(context)
    // With disabled actions shown, Off is listed as not enabled and the later ids move up by one.
    // Hidden is still left out.
    assertEquals(listOf("0 Cut true", "1 Off false", "2 Copy true", "3 group true"), texts(popups.values.last()))
  }
}
