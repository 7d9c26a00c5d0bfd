// Stand-in for the frontend's protocol model: documents, text controls, selection, scrolling and breadcrumbs.
package com.jetbrains.ide.model

import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.rdtext.RdTextBuffer
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rd.util.reactive.ViewableMap

class SolutionEditors : RdBindableBase() {
  val documents = ViewableMap<EditableEntityId, EditableEntity>()
  val focusedTextControlSession = Property<TextControlId?>(null)
  /** Set by the frontend: the text control that had the focus last, kept while the focus is elsewhere. */
  val lastFocusedTextControlSession = Property<TextControlTuple?>(null)
  /** Set by the frontend while it types into a text control, null between sessions. */
  val typingSession = Property<TypingSessionState?>(null)
  val isReady = Property(false)
  /** Fired by the frontend; the backend throws when its state differs. */
  val checkInternalState = Signal<TextControlStateCheck>()
  val dumpBackendTextControls = RdCall<Unit, String>()
  val commandProcessor = RdCommandProcessor()
}

/** The command running on the backend, if any. */
class RdCommandProcessor : RdBindableBase() {
  val currentCommand = Property<CommandDescriptor?>(null)
}

data class CommandDescriptor(val name: String, val undoTransparent: Boolean, val global: Boolean)

abstract class EditableEntityId {
  abstract val filePath: String
}

data class EditableEntityPathId(override val filePath: String) : EditableEntityId()

class EditableEntity(val language: String?) : RdBindableBase() {
  val text = RdTextBuffer()
  val textControls = ViewableMap<TextControlId, TextControlModel>()
  val markup = RdOptionalProperty<RdMarkupModel>()
  val compareAllTextTask = RdCall<Unit, String>()
}

data class TextControlId(val documentId: EditableEntityId, val index: Int)

data class TextControlTuple(val id: TextControlId, val textControl: TextControlModel)

/** The frontend fires the operations typed in [textControlId]; the backend acks each one's timestamp after running it. */
class TypingSessionState(val textControlId: TextControlId) : RdBindableBase() {
  val execute = Signal<Operation>()
  val ack = Signal<Int>()
}

abstract class Operation {
  abstract val timestamp: Int
}

data class TypedKey(val char: Char, override val timestamp: Int) : Operation()

data class TypedAction(val actionId: String, override val timestamp: Int) : Operation()

/** Asks the frontend to pop up completion after the key typed at [timestamp]. */
data class AutoPopupResult(val show: Boolean, val timestamp: Int, val fromTyping: Boolean)

enum class OriginKind { Frontend, Backend }

enum class TextControlLocation { EditorTab }

class TextControlModel(val documentId: EditableEntityId, val origin: OriginKind, val location: TextControlLocation) : RdBindableBase() {
  val selection = RdOptionalProperty<SelectionRangeWithVersion>()
  val versionBeforeTypingSession = RdOptionalProperty<SelectionVersion>()
  val visibleRange = RdOptionalProperty<RdTextRange>()
  val scrolling = Signal<ScrollingInfo>()
  val autoPopupResult = Signal<AutoPopupResult>()
  val crumbs = ViewableList<CrumbModel>()
  val isVisible = Property(true)
  val tabSize = RdOptionalProperty<Int>()
  val indentSize = RdOptionalProperty<Int>()
  val useTab = RdOptionalProperty<Boolean>()
  /** The parameter hint shown in the text control, or null. */
  val parameterInfo = Property<ParameterInfoModel?>(null)
  /** Set by the frontend to open a completion session, cleared (or replaced) to end it. */
  val completionSession = Property<CompletionTuple?>(null)
  /** The documentation of the element at the caret, fired by the backend on the quick-doc action. */
  val quickDoc = Signal<LookupSummaryInfo>()
}

data class TextControlStateCheck(val id: TextControlId, val frontendState: TextControlState)

data class TextControlState(val selection: SelectionRange)

data class RdTextPosition(val offset: Int)

/** The anchor is the end that stays, the active position the one the caret is at. */
data class SelectionRange(val selectionAnchor: RdTextPosition, val activePosition: RdTextPosition)

/** The frontend counts its changes in the master part, the backend in the slave part. */
data class SelectionVersion(val masterVersion: Int, val slaveVersion: Int)

data class SelectionRangeWithVersion(val selection: SelectionRange, val version: SelectionVersion)

data class RdTextRange(val startOffset: Int, val endOffset: Int)

enum class ScrollKind { Relative, Center, MakeVisible, CenterUp, CenterDown }

/** Without an offset, the caret is scrolled to. */
data class ScrollingInfo(val kind: ScrollKind, val docOffset: Int?)

class CrumbModel(val text: String, val tooltip: String, val icon: IconModel?, val highlightRange: RdTextRange?) : RdBindableBase() {
  /** The argument says whether to select the crumb's range. */
  val navigate = RdCall<Boolean, Unit>()
  val actions = ViewableList<CrumbAction>()
}

class CrumbAction(val name: String) : RdBindableBase() {
  val actionExecute = RdCall<RdActionEvent, Unit>()
}

data class RdActionEvent(val id: Int, val command: String?, val timestamp: Long, val modifiers: Int)
