/*
 * Checks the live-template host. When a template starts in an editor that belongs to a text
 * control, the host sends the frontend the buffer version, each variable's value, ranges, macro
 * and lookup items, and the end offset. It also answers later lookup requests from the frontend. A
 * fixed macro that lists the words before its segment makes the expected items easy to trace.
 */
package com.jetbrains.rdserver.codeInsight

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.codeInsight.template.Expression
import com.intellij.codeInsight.template.ExpressionContext
import com.intellij.codeInsight.template.Macro
import com.intellij.codeInsight.template.TemplateManager
import com.intellij.codeInsight.template.TextResult
import com.intellij.codeInsight.template.impl.MacroCallNode
import com.intellij.codeInsight.template.impl.TemplateImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.jetbrains.ide.model.LiveTemplateInitialDataModel
import com.jetbrains.ide.model.LiveTemplateMacroModel
import com.jetbrains.ide.model.LiveTemplateSnapshotModel
import com.jetbrains.ide.model.LiveTemplateVariableRangeModel
import com.jetbrains.ide.model.liveTemplateHost
import com.jetbrains.rdserver.EditorsFixture
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.awt.image.BufferedImage
import javax.swing.ImageIcon

class RdLiveTemplateHostTest {
  /** A macro whose items are the words before the segment; its result is the first of them. */
  private object WordsMacro : Macro() {
    override fun getName() = "words"
    /**
     * first() throws when no word precedes the segment.
     */
    override fun calculateResult(params: Array<Expression>, context: ExpressionContext) = TextResult(words(context).first())
    override fun calculateLookupItems(params: Array<Expression>, context: ExpressionContext): Array<LookupElement> =
      words(context).map { LookupElementBuilder.create(it).withIcon(ImageIcon(BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB))) }.toTypedArray()
    private fun words(context: ExpressionContext) =
      Regex("[a-z]+").findAll(context.editor.document.text.substring(0, context.startOffset)).map { it.value }.distinct().toList()
  }

  private fun template(text: String) = TemplateImpl("for", text, "test").apply {
    addVariable("I", object : Expression() { override fun calculateResult(context: ExpressionContext) = TextResult("i") }, "", true)
    addVariable("LIST", MacroCallNode(WordsMacro), "xs", false)
  }

  /** What the frontend receives, from the host the project's opening attached. */
  private fun sent(f: EditorsFixture) =
    mutableListOf<LiveTemplateInitialDataModel>().also { sent -> f.solution.liveTemplateHost.executeTemplate.advise(f.lifetime) { sent += it } }

  @Test
  fun `a template started in a text control reaches the frontend, which asks for the lookup items of a variable`() =
    EditorsFixture("a.txt" to "val xs\n", started = true).use { f ->
      val sent = sent(f)
      val (id, _) = f.addTextControl("a.txt")
      val editor = f.host.findEditor(id)!!
      editor.caretModel.moveToOffset(7)
      TemplateManager.getInstance(f.project).startTemplate(editor, template("for (\$I$ in \$LIST$) \$END$"))

      val entity = f.solution.editors.documents[f.entityId("a.txt")]!!
      // "val xs\n" takes 7 characters and "for (" ends at 12, so I's empty range is 12..12. LIST
      // holds xs at 16..18, and END comes after ")" and a space, at 20.
      assertEquals("val xs\nfor ( in xs) ", editor.document.text)
      val data = sent.single()
      assertEquals(id, data.textControlId)
      assertEquals(entity.text.bufferVersion, data.bufferVersion)
      assertEquals(20, data.endOffset)
      val (i, list) = data.variables
      assertEquals(listOf("I", "i", true, listOf(LiveTemplateVariableRangeModel(12, 12)), LiveTemplateMacroModel("", emptyList())),
                   listOf(i.name, i.value, i.alwaysStopAt, i.ranges, i.macro))
      assertEquals(listOf("LIST", "xs", listOf(LiveTemplateVariableRangeModel(16, 18)), "words", listOf("val", "xs", "for")),
                   listOf(list.name, list.value, list.ranges, list.macro.name, list.lookupItems))

      // Asked later, the text before LIST's start at 16 is "val xs\nfor ( in ", so in joins the
      // items from WordsMacro.
      val items = f.solution.liveTemplateHost.requestLookupItems.sync(LiveTemplateSnapshotModel(id, 1)).items
      assertEquals(listOf("val", "xs", "for", "in"), items.map { it.lookupString })
      // The 2x1 icon arrives with its width intact.
      assertEquals(2, items.first().icon!!.width)
    }

  @Test
  fun `without an END segment the end offset is -1, and an editor without a text control sends nothing`() =
    EditorsFixture("a.txt" to "x\n", started = true).use { f ->
      val sent = sent(f)
      val (id, _) = f.addTextControl("a.txt")
      val noResult = template("\$LIST$.forEach { \$I$ }").apply { addVariable("N", object : Expression() { override fun calculateResult(context: ExpressionContext) = null }, "", false) }
      TemplateManager.getInstance(f.project).startTemplate(f.host.findEditor(id)!!.apply { caretModel.moveToOffset(2) }, noResult)
      // A template with no END segment gives -1.
      assertEquals(-1, sent.single().endOffset)
      // N's expression gives null, which is sent as an empty value.
      assertEquals("", sent.single().variables[2].value)
      // Only x precedes LIST, which starts at the caret offset 2.
      assertEquals(listOf("x"), f.solution.liveTemplateHost.requestLookupItems.sync(LiveTemplateSnapshotModel(id, 1)).items.map { it.lookupString })

      // An editor built directly on the document has no text control, so no second message is
      // sent.
      TemplateManager.getInstance(f.project).startTemplate(EditorImpl(f.document("a.txt"), f.project, f.file("a.txt")), template("\$I$"))
      assertEquals(1, sent.size)
    }
}
