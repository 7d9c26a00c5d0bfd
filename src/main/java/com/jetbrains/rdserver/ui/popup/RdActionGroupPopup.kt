/*
 * Turns an action group into a flat list of popup menu items for the remote popup model, and runs
 * the chosen action when an item is executed by index. createPopupModelItems walks the group
 * recursively. Each child is updated against a fresh copy of its presentation, and hidden actions
 * are dropped, as are disabled ones unless showDisabledActions is set. Every kept action is
 * appended to expandedActions, and its position there becomes the item id. handleExecuteItem
 * resolves an id through that same list, so items must be created before any of them is executed.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.ui.popup.ListPopup
import com.intellij.openapi.ui.popup.ListPopupStep
import com.jetbrains.ide.model.popups.PopupInteractionModel
import com.jetbrains.ide.model.popups.RdPopupMenuModelItem
import com.jetbrains.rdserver.toProtocolModel
import com.jetbrains.rdserver.toRichText

import java.awt.event.InputEvent

import javax.swing.event.ListSelectionListener

class RdActionGroupPopup(
  popupInteractionModel: PopupInteractionModel,
  popupId: Int,
  title: String?,
  private val actionGroup: ActionGroup,
  private val dataContext: DataContext,
  private val showDisabledActions: Boolean,
) : RdJBPopupBase(
  popupInteractionModel,
  popupId,
  title
), ListPopup {
  /**
   * Kept actions in conversion order, where an item's id is its index; for example, the third kept
   * action gets id 2.
   */
  private val expandedActions = ArrayList<AnAction>()

  override fun createPopupModelItems(): List<RdPopupMenuModelItem> {
    val result = ArrayList<RdPopupMenuModelItem>()
    convertActionGroup(actionGroup, result)
    return result
  }

  // Non-popup subgroups are flattened into the enclosing list.
  private fun convertActionGroup(actionGroup: ActionGroup, result: MutableList<RdPopupMenuModelItem>) {
    // One event serves all direct children of this group, and each nested non-popup group creates
    // its own.
    val event = AnActionEvent.createFromDataContext("unknown", null, dataContext)
    for (action in actionGroup.getChildren(event)) {
      if (action is ActionGroup && !action.isPopup) {
        convertActionGroup(action, result)
      }
      else {
        // The elvis with continue skips actions that convertAction rejected, so they take no id
        // and add no item.
        result.add(convertAction(action) ?: continue)
      }
    }
  }

  override fun handleExecuteItem(index: Int) {
    // The index is the id carried by the item; an id that convertAction never produced throws an
    // index out of bounds error.
    val action = expandedActions[index]
    val actionEvent = AnActionEvent.createFromDataContext("unknown", null, dataContext)
    action.actionPerformed(actionEvent)
  }

  private fun convertAction(action: AnAction): RdPopupMenuModelItem? {
    // update runs on this copy rather than on the template presentation, so the per-popup
    // visibility, enabled state and text never alter the action's template.
    val presentation = Presentation()
    presentation.copyFrom(action.templatePresentation)
    val event = AnActionEvent.createFromDataContext("unknown", presentation, dataContext)
    action.update(event)

    if (!presentation.isVisible) return null
    if (!showDisabledActions && !presentation.isEnabled) return null

    // The action is appended only after both checks pass, so ids stay dense over the items
    // actually sent.
    expandedActions += action

    val i = expandedActions.lastIndex

    val icon = presentation.icon
    val iconModel = if (icon != null) toProtocolModel(icon) else null
    val text = presentation.text ?: ""

    return RdPopupMenuModelItem(
      i,
      iconModel,
      null,
      text.toRichText(),
      null,
      null,
      null,
      action is Separator,
      presentation.isEnabled,
      false,
      false,
      null,
    )
  }

  override fun addListSelectionListener(listSelectionListener: ListSelectionListener?) {
    TODO("not implemented")
  }

  override fun getListStep(): ListPopupStep<*> {
    TODO("not implemented")
  }

  override fun handleSelect(handleFinalChoices: Boolean) {
    TODO("not implemented")
  }

  override fun handleSelect(handleFinalChoices: Boolean, e: InputEvent?) {
    TODO("not implemented")
  }

  override fun setHandleAutoSelectionBeforeShow(autoHandle: Boolean) {
    TODO("not implemented")
  }
}
