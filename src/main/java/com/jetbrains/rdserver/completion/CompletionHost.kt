/*
 * Connects IDE code completion to the frontend protocol model. Constructing CompletionHost sets up
 * reactive watches that last as long as the project. For each completion session opened in the
 * last focused text control, it runs a CompletionSession, but only if EditorsHost knows that
 * control's editor. The LookupElement extension turns one lookup element into a CompletionItem. It
 * renders the element's presentation into rich text with colours, effects and font styles.
 */
package com.jetbrains.rdserver.completion

import com.intellij.codeInsight.completion.CompletionLookupArranger
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementInteractivity
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.codeInsight.lookup.RealLookupElementPresentation
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.ui.Gray
import com.jetbrains.ide.model.CompletionItem
import com.jetbrains.ide.model.CompletionItemType
import com.jetbrains.ide.model.EffectStyle
import com.jetbrains.ide.model.FontStyle
import com.jetbrains.ide.model.RichStringModel
import com.jetbrains.ide.model.RichTextModel
import com.jetbrains.ide.model.Solution
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.editors.EditorsHost
import com.jetbrains.rdserver.richText
import com.jetbrains.rdserver.toLifetime
import com.jetbrains.rdserver.toProtocolModel
import com.jetbrains.rdserver.toRgbColor

class CompletionHost(private val project: Project, solution: Solution) {

    companion object {
        val LOG = Logger.getInstance(CompletionHost::class.java)
    }

    init {
        val projectLifetime = project.toLifetime()

        // Start a completion session for every session opened in the focused text control
        solution.editors.lastFocusedTextControlSession.viewNotNull(projectLifetime) { textControlLifetime, op ->
            val activeTextControl = op.textControl
            val id = op.id
            // A text control with no matching local editor gets no completion handling; its
            // sessions are never watched.
            val editor = EditorsHost.getInstance(project).findEditor(id)

            if (editor != null) {
                // Each session runs with its own lifetime, nested inside the text control's
                // lifetime, so a change of focus also ends watching of that control's sessions.
                activeTextControl.completionSession.viewNotNull(textControlLifetime) { sessionLifetime, sessionOp ->
                    CompletionSession(project, editor, sessionOp, sessionLifetime).run()
                }
            }
        }
    }
}

/**
 * The caller supplies id and priority, and they are copied unchanged into the item.
 */
fun LookupElement.toProtocolModel(arranger: CompletionLookupArranger, id: Int, priority: Long): CompletionItem {
    val presentation = RealLookupElementPresentation(Int.MAX_VALUE, null, null, null)
    renderElement(presentation)

    // Only a CamelHumpMatcher is kept; any other matcher type leaves suffix null.
    val matcher = arranger.itemMatcher(this) as? CamelHumpMatcher
    val suffix = matcher?.toString()

    val interactivity = this.getUserData(LookupElementInteractivity.KEY)
    // Elements with no interactivity data count as non-interactive, so the final flag passed to
    // CompletionItem is true for them.
    val isInteractive = interactivity?.isInsertHandlerInteractive(this) ?: false

    // Falls back to the lookup string when the presentation gives no item text.
    val name = presentation.itemText ?: lookupString
    val text = presentation.toRichText()
    val tail = presentation.typeText
    val image = presentation.icon?.toProtocolModel()
    val type = CompletionItemType.Default
    val attributes = emptyList<String>()
    return CompletionItem(name, text, tail, image, id, priority, type, attributes, suffix, !isInteractive)
}

/**
 * Item text becomes one styled segment, and each tail fragment is appended after it as another
 * segment.
 */
private fun LookupElementPresentation.toRichText(): RichTextModel = richText {
    val itemText = itemText
    if (itemText != null) {
        append(RichStringModel(
            itemText,
            itemTextForeground.toRgbColor(),
            null,
            null,
            when {
                isStrikeout -> EffectStyle.StrikeOut
                isItemTextUnderlined -> EffectStyle.StraightUnderline
                else -> EffectStyle.None
            },
            when {
                // Bold wins over italic, so text that is both comes out as bold only.
                isItemTextBold -> FontStyle.Bold
                isItemTextItalic -> FontStyle.Italic
                else -> FontStyle.Regular
            }))
    }

    for (fragment in tailFragments) {
        append(RichStringModel(
                fragment.text,
                if (fragment.isGrayed) Gray._127.toRgbColor() else fragment.foregroundColor.toRgbColor(),
                null,
                null,
                if (isStrikeout) EffectStyle.StrikeOut else EffectStyle.None,
                if (fragment.isItalic) FontStyle.Italic else FontStyle.Regular))
    }
}
