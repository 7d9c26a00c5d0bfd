// Stand-in for the frontend's protocol model: a document's markup, the daemon state and the highlighters' text attributes.
package com.jetbrains.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap

/** Keyed by ids the backend gives; an entry is replaced when the item moves or changes. */
class RdMarkupModel : RdBindableBase() {
  val highlighters = ViewableMap<Long, RdHighlighterModel>()
  val foldRegions = ViewableMap<Long, RdFoldRegionModel>()
  val inlays = ViewableMap<Long, RdInlayModel>()
  val daemon = RdDaemonModel()
}

class RdDaemonModel : RdBindableBase() {
  val state = Property<BackendDaemonStateEnum?>(null)
}

enum class BackendDaemonStateEnum { IN_PROGRESS_LOCAL, UP_TO_DATE }

/** [attributesId] is a key of [HighlighterRegistrationModel.attributes]. */
data class RdHighlighterModel(val startOffset: Int, val endOffset: Int, val layer: Int, val attributesId: String?)

data class RdFoldRegionModel(val startOffset: Int, val endOffset: Int, val placeholder: String, val isExpanded: Boolean)

data class RdInlayModel(val offset: Int, val text: String)

/** Colours as RGB; null when unset. */
data class RdTextAttributes(val foreground: Int?, val background: Int?, val effectColor: Int?, val effectType: String?, val fontType: Int)

class HighlighterRegistrationModel : RdBindableBase() {
  val attributes = ViewableMap<String, RdTextAttributes>()

  companion object {
    fun create(lifetime: Lifetime, protocol: IProtocol) = protocol.getOrCreateRoot(HighlighterRegistrationModel::class.java) { HighlighterRegistrationModel() }
  }
}
