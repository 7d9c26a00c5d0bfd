// Stand-in for the frontend's protocol model: live templates started on the backend and their lookup items.
package com.jetbrains.ide.model

import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.rdtext.intrinsics.TextBufferVersion
import com.jetbrains.rd.util.reactive.Signal

class LiveTemplateHostModel : RdBindableBase() {
  val executeTemplate = Signal<LiveTemplateInitialDataModel>()
  val requestLookupItems = RdCall<LiveTemplateSnapshotModel, LiveTemplateLookupModel>()
}

val Solution.liveTemplateHost: LiveTemplateHostModel get() = extension(LiveTemplateHostModel::class.java) { LiveTemplateHostModel() }

/** The offsets hold for the document at [bufferVersion]; [endOffset] is -1 without an END segment. */
data class LiveTemplateInitialDataModel(
  val textControlId: TextControlId,
  val bufferVersion: TextBufferVersion,
  val variables: List<LiveTemplateVariableModel>,
  val endOffset: Int
)

data class LiveTemplateVariableModel(
  val name: String,
  val value: String,
  val alwaysStopAt: Boolean,
  val ranges: List<LiveTemplateVariableRangeModel>,
  val macro: LiveTemplateMacroModel,
  val lookupItems: List<String>,
  val focusBehaviour: FocusBehaviour
)

data class LiveTemplateVariableRangeModel(val startOffset: Int, val endOffset: Int)

data class LiveTemplateMacroModel(val name: String, val parameters: List<String>)

/** The frontend asks for the lookup items of a text control's current variable. */
data class LiveTemplateSnapshotModel(val textControl: TextControlId, val currentVariable: Int)

data class LiveTemplateLookupModel(val items: List<LiveTemplateLookupItemModel>, val focusBehaviour: FocusBehaviour)

data class LiveTemplateLookupItemModel(val lookupString: String, val icon: IconModel?)

enum class FocusBehaviour { Soft, Hard }
