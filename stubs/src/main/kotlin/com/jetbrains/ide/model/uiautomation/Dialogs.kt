// Stand-in for the frontend's protocol model: dialogs, balloons and the UI element the frontend shows.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.ide.model.RdTextRange
import com.jetbrains.ide.model.TextControlId
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property

enum class DialogModality { MODAL }
enum class DialogResult { OK, CANCEL, CLOSE }
enum class BeControlSizeType { FIT_TO_CONTENT }

data class BeScrollbarPolicy(val horizontal: Boolean, val vertical: Boolean)
data class BeControlSizeProportional(val type: BeControlSizeType, val proportion: Float)

class BeScrollablePanel(val policy: BeScrollbarPolicy, val size: BeControlSizeProportional, val content: BeControl) : BeControl()

class BeDialog(val content: BeControl, val modality: DialogModality, val title: String?) : BeControl() {
  val buttons = Property<List<BeButton>>(emptyList())
  /** Set by the frontend when the user ends the dialog; CLOSE when the backend disposes it. */
  val result = Property<DialogResult?>(null)
}

/** A balloon at a range of a text control. */
class BeBalloon(val content: BeControl, val range: RdTextRange, val textControlId: TextControlId) : RdBindableBase()

class UIAutomationInteractionModel : RdBindableBase() {
  /** The element the frontend shows (a dialog); the frontend clears it when the element is gone. */
  val currentUIElement = Property<BeControl?>(null)
  /** The balloon shown last; a new one replaces it. */
  val currentBalloon = Property<BeBalloon?>(null)

  companion object {
    fun create(lifetime: Lifetime, protocol: IProtocol) =
      protocol.getOrCreateRoot(UIAutomationInteractionModel::class.java) { UIAutomationInteractionModel() }
  }
}
