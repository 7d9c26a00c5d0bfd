/*
 * Shows a balloon on the remote client at an editor position. The tracker-based show finds the
 * editor behind the tracked component and picks a document offset. It then sets a BeBalloon, built
 * from the content model, an empty range at that offset and the editor's text control id, into
 * uiInteractionModel.currentBalloon. If the component is not a JComponent, no editor is found, or
 * the editor has no text control id, it returns without setting anything.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.ide.impl.DataManagerImpl.MyDataContext
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.util.ui.PositionTracker
import com.jetbrains.ide.model.RdTextRange
import com.jetbrains.ide.model.uiautomation.BeBalloon
import com.jetbrains.ide.model.uiautomation.UIAutomationInteractionModel
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rdserver.editors.textControlId
import com.jetbrains.rdserver.ui.toBeModel

import java.awt.Dimension
import java.awt.Rectangle

import javax.swing.JComponent
import javax.swing.JLayeredPane

class RdBalloon(protocol: IProtocol, val content: JComponent, val title: String?,
                private val uiInteractionModel: UIAutomationInteractionModel
) : Balloon {
  override fun show(target: RelativePoint?, preferredPosition: Balloon.Position?) {
    TODO("not implemented")
  }

  // Anchors the balloon at the popup anchor position, or at the caret when none is set.
  override fun show(tracker: PositionTracker<Balloon>, preferredPosition: Balloon.Position?) {
    // Data lookup below needs a JComponent, so other tracked components end the call early.
    val targetComponent = tracker.component as? JComponent ?: return
    val dataContext = MyDataContext(targetComponent)
    val editor = dataContext.getData(LangDataKeys.EDITOR) ?: return
    // The anchor stored as user data takes precedence; without it, the caret is used, and when the
    // caret model is not up to date its visual position is recomputed from its offset.
    val visualPosition = dataContext.getUserData(PopupFactoryImpl.ANCHOR_POPUP_POSITION) ?: editor.caretModel.let {
      if (it.isUpToDate) it.visualPosition else editor.offsetToVisualPosition(it.offset) }
    // Converting visual to logical to offset accounts for folded regions and soft wraps between
    // screen position and document text.
    val logicalPosition = editor.visualToLogicalPosition(visualPosition)
    val offset = editor.logicalPositionToOffset(logicalPosition)
    // A zero-length range marks a point; for example, offset 42 gives the range 42 to 42.
    val textRange = RdTextRange(offset, offset)
    val editorId = editor.textControlId()  ?: return
    val balloon = BeBalloon(content.toBeModel(), textRange, editorId)
    // Setting the property overwrites whatever balloon value the model held before.
    uiInteractionModel.currentBalloon.set(balloon)
  }

  override fun show(pane: JLayeredPane?) {
    TODO("not implemented")
  }

  override fun showInCenterOf(component: JComponent?) {
    TODO("not implemented")
  }

  override fun getPreferredSize(): Dimension {
    TODO("not implemented")
  }

  override fun setBounds(bounds: Rectangle?) {
    TODO("not implemented")
  }

  override fun addListener(listener: JBPopupListener) {
    TODO("not implemented")
  }

  override fun hide() {
    TODO("not implemented")
  }

  override fun hide(ok: Boolean) {
    TODO("not implemented")
  }

  override fun setAnimationEnabled(enabled: Boolean) {
    TODO("not implemented")
  }

  override fun wasFadedIn(): Boolean {
    TODO("not implemented")
  }

  override fun wasFadedOut(): Boolean {
    TODO("not implemented")
  }

  override fun isDisposed(): Boolean {
    TODO("not implemented")
  }

  override fun setTitle(title: String?) {
    TODO("not implemented")
  }

  override fun revalidate() {
    TODO("not implemented")
  }

  override fun revalidate(tracker: PositionTracker<Balloon>) {
    TODO("not implemented")
  }

  override fun dispose() {
    TODO("not implemented")
  }
}
