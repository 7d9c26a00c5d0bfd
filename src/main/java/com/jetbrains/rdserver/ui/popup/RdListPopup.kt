/*
 * Converts a list of arbitrary items into menu model items by rendering each one with the optional
 * Swing renderer and reading text and icons from the resulting component. When an item is
 * executed, the chosen-item callback receives the matching original item. Ids come from idCounter
 * in conversion order, and sentItems records the items in that same order, so an executed id
 * indexes directly into sentItems. Items whose PSI-style rendering cannot be unpacked are dropped
 * and receive no id. Without a renderer, or for an unrecognized component type, the item's
 * toString text is used.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.ide.util.PsiElementListCellRenderer
import com.intellij.openapi.diagnostic.Logger
import com.intellij.ui.SimpleColoredComponent
import com.jetbrains.ide.model.popups.PopupInteractionModel
import com.jetbrains.ide.model.popups.RdPopupMenuModelItem
import com.jetbrains.rdserver.toProtocolModel
import com.jetbrains.rdserver.toRichText
import java.awt.BorderLayout
import java.awt.Component
import javax.swing.DefaultListCellRenderer
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.ListCellRenderer

class RdListPopup<T>(
  popupInteractionModel: PopupInteractionModel,
  popupId: Int,
  title: String?,
  val items: List<T>,
  val renderer: ListCellRenderer<T>?,
  val itemChosenCallback: ((List<T>) -> Unit)?,
) : RdJBPopupBase(popupInteractionModel, popupId, title) {
  private var idCounter = 0
  /**
   * Exists only because the renderer API requires a JList to render against.
   */
  private val jlist = JList<T>()
  /**
   * The item of each sent id, in id order, so handleExecuteItem maps an id back to its item.
   */
  private val sentItems = ArrayList<T>()

  /**
   * The item is recorded only when conversion succeeds, which keeps list positions equal to ids;
   * for items a, b, c where b fails, a gets id 0, c gets id 1, and sentItems is [a, c].
   */
  override fun createPopupModelItems(): List<RdPopupMenuModelItem> = items.mapIndexedNotNull { i, item -> convertPopupItem(item, i)?.also { sentItems += item } }

  override fun handleExecuteItem(index: Int) {
    // The callback always receives a single-element list.
    itemChosenCallback?.invoke(listOf(sentItems[index]))
  }

  private fun convertPopupItem(item: T, index: Int): RdPopupMenuModelItem? {
    val itemRenderResult =
      renderer?.let {
        // Each item is rendered as unselected and unfocused.
        it.getListCellRendererComponent(jlist, item, index, false, false).let { component ->
          if (it is PsiElementListCellRenderer<*> || component is PsiElementListCellRenderer<*>) {
            // This returns from convertPopupItem itself, so a null result skips the item entirely.
            return convertPsiElementListCell(component)
          } else {
            toRenderResult(component)
          }
        }
      }
    // The id is consumed only here, after rendering has succeeded or fallen back.
    return RdPopupMenuModelItem(
      idCounter++,
      itemRenderResult?.icon,
      null,
      itemRenderResult?.text ?: item.toString().toRichText(),
      null,
      null,
      null,
      false,
      true,
      false,
      false,
      null
    )
  }

  /**
   * Expects a BorderLayout panel whose west child is a SimpleColoredComponent, which supplies the
   * main text and icon; the east child is optional and supplies the secondary text and icon.
   */
  private fun convertPsiElementListCell(component: Component?): RdPopupMenuModelItem? {
    val panel = (component as? JPanel) ?: run {
      LOG.info("Failed to convert element from PsiElementListCellRenderer: ${component}")
      return null
    }

    val layout = panel.layout as? BorderLayout ?: run {
      LOG.info("Failed to convert element from PsiElementListCellRenderer: ${component}, layout ${panel.layout}")
      return null
    }

    val westPanel = layout.getLayoutComponent(panel, BorderLayout.WEST) as? SimpleColoredComponent ?: run {
      LOG.info("Failed to convert element from PsiElementListCellRenderer: ${component}, layout ${panel.layout}, no west panel")
      return null
    }

    val eastPanel = layout.getLayoutComponent(panel, BorderLayout.EAST)
    val itemRenderResult = eastPanel?.let { toRenderResult(it) }
    return RdPopupMenuModelItem(
      idCounter++,
      westPanel.icon?.toProtocolModel(),
      itemRenderResult?.icon,
      westPanel.toRichText(),
      itemRenderResult?.text,
      null,
      null,
      false,
      true,
      false,
      false,
      null
    )
  }


  /**
   * Recognizes only these two component types; anything else yields null, and the caller then
   * falls back to toString text with no icon.
   */
  private fun toRenderResult(component: Component): RenderResult? = when (component) {
    is SimpleColoredComponent -> RenderResult(component.toRichText(), component.icon?.toProtocolModel())
    is DefaultListCellRenderer -> RenderResult(component.text.toRichText(), null)
    else -> null
  }

  companion object {
    val LOG = Logger.getInstance(RdListPopup::class.java)
  }
}
