/*
 * Converts IDE text and icons into the protocol's rich text and icon models. Plain strings,
 * coloured component fragments and simple HTML all end as a list of runs collected through
 * RichTextBuilder, each run with one foreground colour, one effect and one font style. The JvmName
 * wrappers give Java callers static forms of the extension functions.
 */
package com.jetbrains.rdserver

import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.ide.model.EffectStyle
import com.jetbrains.ide.model.FontStyle
import com.jetbrains.ide.model.IconModel
import com.jetbrains.ide.model.RgbColor
import com.jetbrains.ide.model.RgbaColor
import com.jetbrains.ide.model.RichStringModel
import com.jetbrains.ide.model.RichTextModel
import java.awt.Color
import java.awt.image.BufferedImage
import javax.swing.Icon

class RichTextBuilder {
    internal val parts = mutableListOf<RichStringModel>()

    fun append(part: RichStringModel) {
        parts += part
    }
}

fun richText(build: RichTextBuilder.() -> Unit) = RichTextModel(RichTextBuilder().apply(build).parts)

fun Color.toRgbColor() = RgbColor(red, green, blue)

/**
 * Null gives null, and unlike toRgbColor the alpha is kept.
 */
fun Color?.toRgbaColor(): RgbaColor? = this?.let { RgbaColor(it.red, it.green, it.blue, it.alpha) }

fun RgbaColor?.toColor(): Color? = this?.let { Color(it.r, it.g, it.b, it.a) }

// A run holds one effect and one font style: strikeout wins over underline, bold over italic.
private fun richString(text: String, foreground: Color? = null, bold: Boolean = false, italic: Boolean = false,
                       strikeout: Boolean = false, underline: Boolean = false): RichStringModel {
    val effect = if (strikeout) EffectStyle.StrikeOut else if (underline) EffectStyle.StraightUnderline else EffectStyle.None
    val style = if (bold) FontStyle.Bold else if (italic) FontStyle.Italic else FontStyle.Regular
    return RichStringModel(text, foreground?.toRgbColor(), null, null, effect, style)
}

fun String.toRichText() = richText { append(richString(this@toRichText)) }

@JvmName("stringToRichText")
fun toRichText(text: String) = text.toRichText()

/**
 * One run per fragment, with its colour and style.
 */
fun SimpleColoredComponent.toRichText() = richText {
    val fragments = iterator()
    while (fragments.hasNext()) {
        val text = fragments.next()
        // The iterator's textAttributes belong to the fragment that next last returned, so they
        // must be read after that call.
        val a: SimpleTextAttributes = fragments.textAttributes
        append(richString(text, a.fgColor, a.isBold, a.isItalic, a.isStrikeout, a.isUnderline))
    }
}

/**
 * A token is an opening or closing tag with its name in group 2, a run of text without '<', or a
 * lone '<' that starts no tag, so every character falls into some token.
 */
private val HTML_TOKEN = Regex("<(/?)([a-zA-Z][a-zA-Z0-9]*)[^>]*>|[^<]+|<")
private val ENTITIES = mapOf("&lt;" to "<", "&gt;" to ">", "&quot;" to "\"", "&nbsp;" to " ", "&amp;" to "&")

/**
 * Text starting with `<html>` (any case) loses its tags: b/strong, i/em, s/strike and u style the
 * text they enclose, br starts a new line, and entities are decoded. Other text is one plain run.
 */
fun String.htmlToRichText(): RichTextModel {
    if (!startsWith("<html>", ignoreCase = true)) return toRichText()
    // Counts open tags per name, so in <b><b>x</b>y</b> the y stays bold.
    val depth = mutableMapOf<String, Int>()
    fun inside(vararg tags: String) = tags.any { (depth[it] ?: 0) > 0 }
    return richText {
        for (token in HTML_TOKEN.findAll(this@htmlToRichText)) {
            val tag = token.groupValues[2].lowercase()
            val closing = token.groupValues[1].isNotEmpty()
            when {
                tag.isEmpty() -> {
                    // Entities are replaced in map order with &amp; last, so "&amp;lt;" becomes
                    // "&lt;" and not "<".
                    val text = ENTITIES.entries.fold(token.value) { s, (entity, char) -> s.replace(entity, char) }
                    append(richString(text, null, inside("b", "strong"), inside("i", "em"), inside("s", "strike"), inside("u")))
                }
                // <br/> and </br> also match here and add a newline run. Any other tag, known or
                // not, only changes its count.
                tag == "br" -> append(richString("\n"))
                else -> depth[tag] = (depth[tag] ?: 0) + if (closing) -1 else 1
            }
        }
    }
}

@JvmName("htmlStringToRichText") fun htmlToRichText(html: String) = html.htmlToRichText()

/**
 * The icon painted into an image of its size.
 */
fun Icon.toProtocolModel(): IconModel {
    val width = iconWidth.coerceAtLeast(0)
    val height = iconHeight.coerceAtLeast(0)
    // An icon with no area gives an empty pixel list, since BufferedImage rejects zero sizes.
    if (width == 0 || height == 0) return IconModel(width, height, emptyList())
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
    val graphics = image.createGraphics()
    try {
        paintIcon(null, graphics, 0, 0)
    } finally {
        graphics.dispose()
    }
    // The pixels are packed ARGB ints, row by row from the top left, width times height of them.
    return IconModel(width, height, image.getRGB(0, 0, width, height, null, 0, width).asList())
}

@JvmName("iconToProtocolModel")
fun toProtocolModel(icon: Icon) = icon.toProtocolModel()
