// Stand-in for the frontend's protocol model: completion sessions, their items and summary (documentation) info.
package com.jetbrains.ide.model

import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

enum class CompletionMode { Basic, Smart, Import }

data class CompletionParametersModel(val offset: Int, val mode: CompletionMode, val isAutoCompletion: Boolean)

data class CompletionTuple(val parameters: CompletionParametersModel, val session: CompletionSessionModel)

class CompletionSessionModel : RdBindableBase() {
  val readyToReceiveItems = Property(false)
  val completionItems = Signal<CompletionList>()
  val sessionState = Signal<SessionState>()
  val complete = RdCall<CompleteData?, Boolean>()
  val getSummaryInfoById = RdCall<Int, LookupSummaryInfo?>()
}

enum class SessionState { FullItemsPrepared }

data class CompletionList(val items: List<CompletionItem>)

enum class CompletionItemType { Default }

data class CompletionItem(val name: String, val text: RichTextModel, val tail: String?, val icon: IconModel?, val id: Int,
                          val sortPriority: Long, val type: CompletionItemType, val attributes: List<String>,
                          val prefix: String?, val nonInteractive: Boolean)

data class CompleteData(val item: CompletionItem, val typedChar: Char, val typingSessionTimestamp: Int?)

data class SummaryInfoItem(val documentation: String?, val title: String?)

data class LookupSummaryInfo(val items: List<SummaryInfoItem>, val hasMore: Boolean)
