/*
 * Routes the platform's popup and balloon creation to models the frontend shows. List and
 * action-group popups share one popup interaction model and take their ids from a shared counter.
 * Balloon builders instead receive the protocol and the UI automation model directly.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.ui.popup.BalloonBuilder
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.ListPopup
import com.intellij.openapi.util.Key
import com.jetbrains.ide.model.IconModel
import com.jetbrains.ide.model.RichTextModel
import com.jetbrains.ide.model.popups.PopupInteractionModel
import com.jetbrains.ide.model.popups.RdPopupWindowContextBase
import com.jetbrains.ide.model.uiautomation.UIAutomationInteractionModel
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Consumer
import javax.swing.JComponent
import javax.swing.ListCellRenderer

/** A client property of a component: the window context of popups shown at a point of it. */
val popupContextKey = Key.create<RdPopupWindowContextBase>("RdPopupWindowContext")

/** How a list cell renders: its text and icon. */
data class RenderResult(val text: RichTextModel, val icon: IconModel?)

/** Makes popups that the frontend shows: each gets a fresh id in the popups map. */
class RdPopupFactory(private val protocol: IProtocol, private val uiInteractionModel: UIAutomationInteractionModel) : JBPopupFactory() {
  // Created for the Eternal lifetime, so it is never terminated by this factory; every list and
  // action-group popup it makes shares this model.
  private val popupInteractionModel = PopupInteractionModel.create(Lifetime.Eternal, protocol)
  // incrementAndGet makes the first id 1 and keeps ids distinct across threads.
  private val popupIds = AtomicInteger()

  // The Java Consumer is adapted into a Kotlin function reference; a null onChosen stays null.
  override fun <T> createListPopup(title: String?, items: List<T>, renderer: ListCellRenderer<T>?, onChosen: Consumer<List<T>>?): JBPopup =
    RdListPopup(popupInteractionModel, popupIds.incrementAndGet(), title, items, renderer, onChosen?.let { it::accept })

  override fun createActionGroupPopup(title: String?, actionGroup: ActionGroup, dataContext: DataContext, showDisabledActions: Boolean): ListPopup =
    RdActionGroupPopup(popupInteractionModel, popupIds.incrementAndGet(), title, actionGroup, dataContext, showDisabledActions)

  // Balloons take no id from the counter; a plain balloon has a null title.
  override fun createBalloonBuilder(content: JComponent): BalloonBuilder = RdBalloonBuilder(protocol, content, null, uiInteractionModel)

  override fun createDialogBalloonBuilder(content: JComponent, title: String?): BalloonBuilder =
    RdBalloonBuilder(protocol, content, title, uiInteractionModel)
}
