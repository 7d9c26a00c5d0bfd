// Stand-in for the frontend's protocol model: rich text, colours and icons.
package com.jetbrains.ide.model

data class RgbColor(val r: Int, val g: Int, val b: Int)

enum class FontStyle { Regular, Bold, Italic }

enum class EffectStyle { None, StraightUnderline, StrikeOut }

data class RichStringModel(
  val text: String,
  val foreground: RgbColor?,
  val background: RgbColor?,
  val effectColor: RgbColor?,
  val effect: EffectStyle,
  val fontStyle: FontStyle
)

data class RichTextModel(val parts: List<RichStringModel>)

/** An icon as its ARGB pixels, row by row. */
data class IconModel(val width: Int, val height: Int, val argb: List<Int>)
