/*
 * Checks that a backend editor's markup is mirrored into the document entity's markup model. This
 * covers document-level and editor-level highlighters, fold regions and inlays, including their
 * offsets shifting after a frontend edit and their removal. A second test checks that a daemon
 * restart shows in the markup's daemon state. HighlighterRegistrationsHost and the frontend
 * HighlighterRegistrationModel are created before any highlighter, so text attributes can be
 * resolved by id. DaemonStatusHost is created before the text control is added.
 */
package com.jetbrains.rdserver.daemon

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInsight.daemon.impl.HintRenderer
import com.intellij.openapi.editor.impl.DocumentMarkupModel
import com.intellij.openapi.editor.markup.HighlighterTargetArea.EXACT_RANGE
import com.intellij.openapi.editor.markup.TextAttributes
import com.jetbrains.ide.model.BackendDaemonStateEnum
import com.jetbrains.ide.model.BackendDaemonStateEnum.IN_PROGRESS_LOCAL
import com.jetbrains.ide.model.BackendDaemonStateEnum.UP_TO_DATE
import com.jetbrains.ide.model.HighlighterRegistrationModel
import com.jetbrains.ide.model.RdFoldRegionModel
import com.jetbrains.ide.model.RdHighlighterModel
import com.jetbrains.ide.model.RdInlayModel
import com.jetbrains.ide.model.RdTextAttributes
import com.jetbrains.rd.rdtext.intrinsics.RdTextChange
import com.jetbrains.rd.rdtext.intrinsics.RdTextChangeKind
import com.jetbrains.rd.util.reactive.valueOrThrow
import com.jetbrains.rdserver.EditorsFixture
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.awt.Color
import java.awt.Font
import javax.swing.SwingUtilities

class MarkupHostTest {
  @Test
  fun `highlighters, fold regions and inlays reach the frontend and follow an edit once it has gone out`() =
    EditorsFixture("a.txt" to "one two three\n").use { f ->
      HighlighterRegistrationsHost(f.lifetime, f.backend)
      val registrations = HighlighterRegistrationModel.create(f.lifetime, f.frontend)
      val (id, _) = f.addTextControl("a.txt")
      val entity = f.solution.editors.documents[id.documentId]!!
      val markup = entity.markup.valueOrThrow
      val editor = f.host.findEditor(id)!!

      val red = TextAttributes(Color.RED, null, null, null, Font.BOLD)
      // This highlighter has red bold attributes, so it gets an attributesId; the editor
      // highlighter at 0..3 has none and goes out with a null id.
      val documentHighlighter = DocumentMarkupModel.forDocument(editor.document, f.project, true).addRangeHighlighter(4, 7, 5000, red, EXACT_RANGE)
      editor.markupModel.addRangeHighlighter(0, 3, 6000, null, EXACT_RANGE)
      // The id is not known in advance, so it is read from the model by layer and then resolved
      // through the registrations map.
      val redId = markup.highlighters.values.first { it.layer == 5000 }.attributesId!!
      assertEquals(RdTextAttributes(Color.RED.rgb, null, null, null, Font.BOLD), registrations.attributes[redId])
      editor.foldingModel.runBatchFoldingOperation { editor.foldingModel.addFoldRegion(4, 13, "...") }
      val region = editor.foldingModel.allFoldRegions.single()
      // Collapsing the region is mirrored as false in the last field of RdFoldRegionModel.
      region.isExpanded = false
      val inlay = editor.inlayModel.addInlineElement(3, true, HintRenderer("n:"))
      assertEquals(setOf(RdHighlighterModel(4, 7, 5000, redId), RdHighlighterModel(0, 3, 6000, null)), markup.highlighters.values.toSet())
      assertEquals(listOf(RdFoldRegionModel(4, 13, "...", false)), markup.foldRegions.values.toList())
      assertEquals(listOf(RdInlayModel(3, "n:")), markup.inlays.values.toList())

      // On the Swing thread, as the protocol delivers it, so the release queued by the edit runs after it.
      SwingUtilities.invokeAndWait { entity.text.frontend.fire(RdTextChange(RdTextChangeKind.Insert, 0, "", ">>", 16)) }
      // Runs anything the edit queued on the Swing thread before the shifted offsets are checked.
      SwingUtilities.invokeAndWait {}
      // Inserting ">>", two characters, at offset 0 shifts every range by 2: 4..7 becomes 6..9,
      // 0..3 becomes 2..5, the fold 4..13 becomes 6..15 and the inlay at 3 moves to 5.
      assertEquals(setOf(RdHighlighterModel(6, 9, 5000, redId), RdHighlighterModel(2, 5, 6000, null)), markup.highlighters.values.toSet())
      assertEquals(listOf(RdFoldRegionModel(6, 15, "...", false)), markup.foldRegions.values.toList())
      assertEquals(listOf(RdInlayModel(5, "n:")), markup.inlays.values.toList())

      inlay.dispose()
      editor.foldingModel.removeFoldRegion(region)
      documentHighlighter.dispose()
      // Only the editor highlighter at 2..5 remains, and the fold regions and inlays are gone.
      assertEquals(listOf(RdHighlighterModel(2, 5, 6000, null)), markup.highlighters.values.toList())
      assertEquals(0, markup.foldRegions.size + markup.inlays.size)
    }

  @Test
  fun `a daemon run shows in the markup's daemon state`() = EditorsFixture("a.txt" to "x").use { f ->
    DaemonStatusHost(f.project, f.solution)
    val (id, _) = f.addTextControl("a.txt")
    // Lets work queued on the Swing thread by adding the control run before the daemon state is
    // advised.
    SwingUtilities.invokeAndWait {}
    val states = mutableListOf<BackendDaemonStateEnum?>()
    // advise delivers the current value at once, which is the first UP_TO_DATE in the list.
    f.solution.editors.documents[id.documentId]!!.markup.valueOrThrow.daemon.state.advise(f.lifetime) { states += it }
    DaemonCodeAnalyzer.getInstance(f.project).restart()
    SwingUtilities.invokeAndWait {}
    // The restart moves the state to IN_PROGRESS_LOCAL and, once the analysis ends, back to
    // UP_TO_DATE.
    assertEquals(listOf(UP_TO_DATE, IN_PROGRESS_LOCAL, UP_TO_DATE), states)
  }
}
