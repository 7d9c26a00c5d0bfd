// Stand-in for the frontend's protocol model: the UI automation controls that Swing components become.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.ide.model.IconModel
import com.jetbrains.ide.model.RichTextModel
import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableList

enum class ControlVisibility { Visible, Hidden }
enum class GridOrientation { Horizontal, Vertical }
enum class BeSizingType { Fit, Fill }
enum class BeButtonStyle { DEFAULT }
enum class BeDock { BOTTOM }
enum class BeToolbarStyle { DEFAULT }
enum class BeTreeSelection { Single, Multi }
enum class ChildOffsetSize { DEFAULT }

data class BeUnitSize(val type: BeSizingType)
data class BeGridElement(val control: BeControl, val size: BeUnitSize)
data class BeColumnDefinition(val header: String, val size: BeUnitSize)
data class BeTreeConfiguration(
  val columns: List<BeColumnDefinition>,
  val selection: BeTreeSelection,
  val showHeader: Boolean,
  val childOffset: ChildOffsetSize,
  val showGridLines: Boolean,
  val editable: Boolean
)

/**
 * Nothing here is serialized: these are plain in-process properties, where rd-gen models hold
 * protocol properties sent over the wire.
 */
abstract class BeControl : RdBindableBase() {
  val enabled = Property(true)
  val visible = Property(ControlVisibility.Visible)
}

class BeRichText(val isHtml: Boolean) : BeControl() {
  val text = Property(RichTextModel(emptyList()))
  val icon = Property<IconModel?>(null)
}

class BeUserAction : RdBindableBase() {
  val click = Signal<Unit>()
}

class BeButton(val action: BeUserAction, val content: BeRichText, val style: BeButtonStyle = BeButtonStyle.DEFAULT) : BeControl()

class BeCheckbox(val content: BeRichText) : BeControl() {
  val property = Property(false)
}

class BeTextBoxSettings : RdBindableBase() {
  val readonly = Property(false)
}

class BeTextBox(val settings: BeTextBoxSettings) : BeControl() {
  val text = Property("")
}

class BeComboBox : BeControl() {
  val values = ViewableList<BeRichText>()
  val selectedIndex = Property(-1)
  val isEditable = Property(false)
  val selectedValue = Property("")
}

class BeGrid(val orientation: GridOrientation) : BeControl() {
  val items = Property<List<BeGridElement>>(emptyList())
}

class BeSpacer : BeControl()

class BeSeparator(val orientation: GridOrientation) : BeControl()

class BeSplitControl(val first: BeControl, val second: BeControl, val isVertical: Boolean, val proportion: Float) : BeControl()

class BeToolbar(val title: BeRichText, val dock: BeDock, val style: BeToolbarStyle) : BeControl() {
  val toolbarItems = ViewableList<BeControl>()
}

class BeTreeGridLine(val cells: List<BeControl>) : RdBindableBase() {
  val children = ViewableList<BeTreeGridLine>()
  val isSelected = Property(false)
  val isExpanded = Property(false)
}

class BeTreeGrid(val fakeRoot: BeTreeGridLine, val configuration: BeTreeConfiguration) : BeControl()
