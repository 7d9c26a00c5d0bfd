/*
 * Shows a popup as a menu model stored in a shared popup interaction model under its popup id, not
 * as a Swing window. Subclasses supply the menu items and handle the index of an executed item.
 * show assembles the model from the caption, ad text and items, routes executeItem to the subclass
 * handler, and then stores the model. The popup counts as disposed whenever no model is stored
 * under its id. The ad text must be set before show, because show copies its current value into
 * the model.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.ui.awt.RelativePoint
import com.intellij.util.ui.UIUtil
import com.jetbrains.ide.model.popups.PopupInteractionModel
import com.jetbrains.ide.model.popups.RdDefaultPopupWindowContext
import com.jetbrains.ide.model.popups.RdPopupMenuModel
import com.jetbrains.ide.model.popups.RdPopupMenuModelItem
import com.jetbrains.ide.model.popups.RdPopupMenuModelItems
import com.jetbrains.ide.model.popups.RdPopupWindowContextBase
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.rdserver.htmlToRichText
import java.awt.Component
import java.awt.Dimension
import java.awt.Point
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.JComponent

abstract class RdJBPopupBase(
  private val popupInteractionModel: PopupInteractionModel,
  private val popupId: Int,
  private val title: String?
) : JBPopup {
  /**
   * Held only until show copies it into the model, so setting it after show does not change a
   * model that is already stored.
   */
  private var adText: String? = null

  /**
   * Builds a fresh model on each call, so calling it again replaces the stored model and asks the
   * subclass for its items again.
   */
  fun show(context: RdPopupWindowContextBase = RdDefaultPopupWindowContext()) {
    val popupModel = RdPopupMenuModel(
            emptyList(),
            context,
            adText,
            true,
            false,
    )

    // With a null title the toolbar caption is left unset; a title is treated as HTML and
    // converted to rich text.
    if (title != null) {
      val caption = BeRichText(false)
      caption.text.set(htmlToRichText(title))
      popupModel.toolbar.caption.set(caption)
    }

    val items = createPopupModelItems()
    popupModel.items.set(RdPopupMenuModelItems(items, 0, 0))

    // Every executed item is passed to the subclass by index, and the handler reports true
    // whatever the subclass does.
    popupModel.executeItem.set {
      handleExecuteItem(it)
      true
    }

    // Storing the model is what makes the popup visible to the interaction model and makes
    // isDisposed return false; any model already stored under the same id is overwritten.
    popupInteractionModel.popups[popupId] = popupModel
  }

  /**
   * Called once per show, and the order of the returned items determines the indexes later passed
   * to handleExecuteItem.
   */
  protected abstract fun createPopupModelItems(): List<RdPopupMenuModelItem>
  protected abstract fun handleExecuteItem(index: Int)

  /**
   * Tied entirely to the shared map, so removing the entry elsewhere marks this popup disposed.
   */
  override fun isDisposed() = popupInteractionModel.popups[popupId] == null

  override fun addListener(listener: JBPopupListener) {
    TODO("not implemented")
  }

  override fun canClose(): Boolean = TODO("not implemented")

  override fun setUiVisible(visible: Boolean) {
    TODO("not implemented")
  }

  override fun getSize(): Dimension {
    TODO("not implemented")
  }

  override fun setCaption(title: String?) {
    TODO("not implemented")
  }

  override fun setLocation(screenPoint: Point) {
    TODO("not implemented")
  }

  override fun cancel() {
    TODO("not implemented")
  }

  override fun cancel(e: InputEvent?) {
    TODO("not implemented")
  }

  override fun removeListener(listener: JBPopupListener) {
    TODO("not implemented")
  }

  override fun pack(width: Boolean, height: Boolean) {
    TODO("not implemented")
  }

  /**
   * No Swing component backs this popup, so there is no content to return.
   */
  override fun getContent(): JComponent? {
    return null
  }

  override fun getLocationOnScreen(): Point {
    TODO("not implemented")
  }

  override fun isModalContext(): Boolean {
    TODO("not implemented")
  }

  override fun moveToFitScreen() {
    TODO("not implemented")
  }

  override fun isCancelKeyEnabled(): Boolean {
    TODO("not implemented")
  }

  override fun setMinimumSize(size: Dimension?) {
    TODO("not implemented")
  }

  override fun setDataProvider(dataProvider: DataProvider) {
    TODO("not implemented")
  }

  override fun getBestPositionFor(dataContext: DataContext): Point {
    TODO("not implemented")
  }

  /**
   * This variant and the other placement variants that call show() ignore their position arguments
   * and use a default window context.
   */
  override fun showUnderneathOf(componentUnder: Component) {
    show()
  }

  override fun showInBestPositionFor(dataContext: DataContext) {
    show()
  }

  override fun showInBestPositionFor(editor: Editor) {
    show()
  }

  override fun showInCenterOf(component: Component) {
    show()
  }

  /**
   * Only this variant picks up a window context, read from the anchor component's popupContextKey
   * client property, and falls back to the default when that property is absent.
   */
  override fun show(point: RelativePoint) {
    val context = UIUtil.getClientProperty(point.component, popupContextKey) as RdPopupWindowContextBase? ?: RdDefaultPopupWindowContext()
    show(context)
  }

  override fun show(owner: Component?) {
    show()
  }

  override fun showInScreenCoordinates(owner: Component, point: Point) {
    show()
  }

  override fun dispatchKeyEvent(e: KeyEvent): Boolean = TODO("not implemented")

  /**
   * The alignment is ignored; only the text is kept for the next show.
   */
  override fun setAdText(s: String?, alignment: Int) {
    adText = s
  }

  override fun getOwner(): Component {
    TODO("not implemented")
  }

  override fun isPersistent(): Boolean = TODO("not implemented")

  override fun isFocused(): Boolean {
    TODO("not implemented")
  }

  override fun setSize(size: Dimension) {
    TODO("not implemented")
  }

  override fun closeOk(e: InputEvent?) {
    TODO("not implemented")
  }

  override fun <T : Any?> getUserData(userDataClass: Class<T>?): T? {
    TODO("not implemented")
  }

  override fun setFinalRunnable(runnable: Runnable?) {
    TODO("not implemented")
  }

  override fun showInFocusCenter() {
    TODO("not implemented")
  }

  override fun showCenteredInCurrentWindow(project: Project) {
    TODO("not implemented")
  }

  override fun setRequestFocus(b: Boolean) {
    TODO("not implemented")
  }

  override fun isVisible(): Boolean = TODO("not implemented")

  override fun isNativePopup(): Boolean = TODO("not implemented")

  override fun dispose(): Unit = TODO("not implemented")
}
