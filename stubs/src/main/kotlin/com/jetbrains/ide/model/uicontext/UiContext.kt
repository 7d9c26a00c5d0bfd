// Stand-in for the frontend's protocol model: the frontend's UI context (caret, selection, focus, ...).
package com.jetbrains.ide.model.uicontext

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.util.lifetime.Lifetime

enum class ContextKey { Caret, Selection, Focus, TextControl, Document }

data class ContextPair(val key: ContextKey, val value: Int)

/** Each value is set by the frontend: the current caret offset, selection length, focused element id, and so on. */
class UiContextModel : RdBindableBase() {
  val caret = RdOptionalProperty<Int>()
  val selection = RdOptionalProperty<Int>()
  val focus = RdOptionalProperty<Int>()
  val textControl = RdOptionalProperty<Int>()
  val document = RdOptionalProperty<Int>()

  companion object {
    fun create(lifetime: Lifetime, protocol: IProtocol) = protocol.getOrCreateRoot(UiContextModel::class.java) { UiContextModel() }
  }
}
