// Stand-in for the frontend's protocol model: colour chooser dialogs the backend asks the frontend to show.
package com.jetbrains.ide.model

import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableSet

class ColorChooserModel : RdBindableBase() {
  /** A session added is a dialog to show. */
  val colorChooserSessions = ViewableSet<ColorChooserSession>()
}

val Solution.colorChooserModel: ColorChooserModel get() = extension(ColorChooserModel::class.java) { ColorChooserModel() }

/** The frontend fires the colours chosen in the dialog, then closed with the result (null when cancelled). */
class ColorChooserSession(val param: ColorChooserParam) : RdBindableBase() {
  val colorChanged = Signal<RgbaColor>()
  val closed = Signal<RgbaColor?>()
}

data class ColorChooserParam(val caption: String?, val preselectedColor: RgbaColor?, val enableOpacity: Boolean, val opacityInPercent: Boolean)

data class RgbaColor(val r: Int, val g: Int, val b: Int, val a: Int)
