/*
 * Tests a balloon made by the backend popup factory, checking what the frontend's UI automation
 * model sees as the current balloon. Showing the balloon on an editor's component publishes the
 * text control id, the label text as rich text, and an empty range at the caret offset. An anchor
 * position put in the component's data context takes the caret's place. A plain panel, or an
 * editor with no text control, publishes nothing.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.ide.impl.DataManagerImpl.MyDataContext
import com.intellij.openapi.editor.VisualPosition
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.util.ui.PositionTracker
import com.jetbrains.ide.model.RdTextRange
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.UIAutomationInteractionModel
import com.jetbrains.rdserver.EditorsFixture
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.awt.Component
import javax.swing.JLabel
import javax.swing.JPanel

class RdBalloonTest {
  /**
   * Every show in these tests places the balloon below a tracker on the given component.
   */
  private fun Balloon.showOn(component: Component) = show(PositionTracker(component), Balloon.Position.below)

  @Test
  fun `a balloon on an editor shows at the caret, or the anchor, of its text control and nowhere without one`() = EditorsFixture("a.txt" to "hello world\n").use { f ->
    val balloon = RdPopupFactory(f.backend, UIAutomationInteractionModel.create(f.lifetime, f.backend)).createBalloonBuilder(JLabel("Saved")).createBalloon()
    // This is the frontend end of the same protocol, so it holds what the backend sent.
    val current = UIAutomationInteractionModel.create(f.lifetime, f.frontend).currentBalloon
    val (id, _) = f.addTextControl("a.txt")
    val editor = f.host.findEditor(id)!!
    editor.caretModel.moveToOffset(3)

    balloon.showOn(editor.component)
    assertEquals(RdTextRange(3, 3), current.value!!.range)
    assertEquals(id, current.value!!.textControlId)
    assertEquals("Saved", (current.value!!.content as BeRichText).text.value.parts.single().text)

    MyDataContext(editor.component).putUserData(PopupFactoryImpl.ANCHOR_POPUP_POSITION, VisualPosition(0, 6))
    balloon.showOn(editor.component)
    assertEquals(RdTextRange(6, 6), current.value!!.range)

    // The value is cleared first so that the null below shows that neither of the next two shows
    // published a balloon.
    current.set(null)
    balloon.showOn(JPanel())
    // This editor is built directly on the document and no text control is added for it.
    balloon.showOn(EditorImpl(f.document("a.txt"), f.project, f.file("a.txt")).component)
    assertNull(current.value)
  }
}
