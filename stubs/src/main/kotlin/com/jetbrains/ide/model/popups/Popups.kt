// Stand-in for the frontend's protocol model: popup menus, their items and the popups the backend shows.
package com.jetbrains.ide.model.popups

import com.jetbrains.ide.model.IconModel
import com.jetbrains.ide.model.RichTextModel
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap

/** Where the frontend places a popup window. */
open class RdPopupWindowContextBase
class RdDefaultPopupWindowContext : RdPopupWindowContextBase()

data class RdPopupMenuModelItem(
  val id: Int,
  val icon: IconModel?,
  val rightIcon: IconModel?,
  val text: RichTextModel,
  val rightText: RichTextModel?,
  val shortcut: String?,
  val tooltip: String?,
  val isSeparator: Boolean,
  val isEnabled: Boolean,
  val isChecked: Boolean,
  val hasSubmenu: Boolean,
  val mnemonic: Char?
)

data class RdPopupMenuModelItems(val items: List<RdPopupMenuModelItem>, val selectedIndex: Int, val firstVisibleIndex: Int)

class RdPopupToolbar : RdBindableBase() {
  val caption = Property<BeRichText?>(null)
}

abstract class RdPopupMenuModelBase(val headerItems: List<RdPopupMenuModelItem>) : RdBindableBase()

class RdEmptyPopupMenuModel(headerItems: List<RdPopupMenuModelItem>) : RdPopupMenuModelBase(headerItems)

class RdPopupMenuModel(
  headerItems: List<RdPopupMenuModelItem>,
  val windowContext: RdPopupWindowContextBase,
  val adText: String?,
  val closeOnExecute: Boolean,
  val filterable: Boolean
) : RdPopupMenuModelBase(headerItems) {
  val toolbar = RdPopupToolbar()
  val items = RdOptionalProperty<RdPopupMenuModelItems>()
  /** The frontend runs the item with this id; true when handled. */
  val executeItem = RdCall<Int, Boolean>()
}

class PopupInteractionModel : RdBindableBase() {
  /** The popups shown, by popup id; the frontend removes an entry to close it. */
  val popups = ViewableMap<Int, RdPopupMenuModel>()

  companion object {
    fun create(lifetime: Lifetime, protocol: IProtocol) = protocol.getOrCreateRoot(PopupInteractionModel::class.java) { PopupInteractionModel() }
  }
}
