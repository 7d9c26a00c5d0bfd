// Stand-in for the frontend's protocol model: completion sessions, their items and summary (documentation) info.
package com.jetbrains.ide.model

import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

enum class CompletionMode { Basic, Smart, Import }

data class CompletionParametersModel(val offset: Int, val mode: CompletionMode, val isAutoCompletion: Boolean)

/** A session the frontend opens on a text control; it ends when the control's completionSession changes. */
data class CompletionTuple(val parameters: CompletionParametersModel, val session: CompletionSessionModel)

class CompletionSessionModel : RdBindableBase() {
  /** Set by the frontend: items are computed each time it becomes true. */
  val readyToReceiveItems = Property(false)
  val completionItems = Signal<CompletionList>()
  val sessionState = Signal<SessionState>()
  /** Inserts the item; null completes nothing. */
  val complete = RdCall<CompleteData?, Boolean>()
  val getSummaryInfoById = RdCall<Int, LookupSummaryInfo?>()
}

enum class SessionState { FullItemsPrepared }

data class CompletionList(val items: List<CompletionItem>)

enum class CompletionItemType { Default }

/** Higher sort priorities come first; the last flag says the item inserts without asking for more. */
data class CompletionItem(val name: String, val text: RichTextModel, val tail: String?, val icon: IconModel?, val id: Int,
                          val sortPriority: Long, val type: CompletionItemType, val attributes: List<String>,
                          val prefix: String?, val nonInteractive: Boolean)

/** The typed character that completed the item; the timestamp of the typing session to acknowledge, if any. */
data class CompleteData(val item: CompletionItem, val typedChar: Char, val typingSessionTimestamp: Int?)

data class SummaryInfoItem(val documentation: String?, val title: String?)

data class LookupSummaryInfo(val items: List<SummaryInfoItem>, val hasMore: Boolean)
