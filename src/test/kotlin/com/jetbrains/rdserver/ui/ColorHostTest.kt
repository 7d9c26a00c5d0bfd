/*
 * Checks that a colour dialog asked of ColorChooserService on the backend becomes a session in the
 * solution's colorChooserModel. The frontend's colorChanged and closed events reach the
 * ColorPickerListener, and the closed colour is returned to the caller. The session is then
 * removed. showDialog runs on a pool thread because it waits for the frontend, while the test
 * thread spins until the session appears and then plays the frontend.
 */
package com.jetbrains.rdserver.ui

import com.intellij.ui.ColorChooserService
import com.intellij.ui.ColorPickerListener
import com.jetbrains.ide.model.ColorChooserParam
import com.jetbrains.ide.model.RgbaColor
import com.jetbrains.ide.model.colorChooserModel
import com.jetbrains.rd.util.threading.SpinWait
import com.jetbrains.rdserver.EditorsFixture
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Color
import java.util.concurrent.CompletableFuture

class ColorHostTest {
  @Test
  fun `a colour chosen on the frontend reaches the listeners and the caller, and the session goes`() = EditorsFixture(started = true).use { f ->
    val heard = mutableListOf<String>()
    val listener = object : ColorPickerListener {
      override fun colorChanged(color: Color) { heard += "changed ${color.rgb}" }
      override fun closed(color: Color?) { heard += "closed ${color?.rgb}" }
    }
    // supplyAsync moves the blocking showDialog off the test thread, which must fire the session's
    // events.
    val chosen = CompletableFuture.supplyAsync {
      ColorChooserService.getInstance().showDialog(f.project, null, "Pick", Color.RED, true, mutableListOf(listener), false)
    }
    val sessions = f.solution.colorChooserModel.colorChooserSessions
    SpinWait.spinUntil { sessions.isNotEmpty() }
    val session = sessions.single()
    // Color.RED arrives as RgbaColor(255, 0, 0, 255), with the two flags taken in order from the
    // true and false passed to showDialog.
    assertEquals(ColorChooserParam("Pick", RgbaColor(255, 0, 0, 255), true, false), session.param)
    session.colorChanged.fire(RgbaColor(1, 2, 3, 255))
    session.closed.fire(RgbaColor(4, 5, 6, 128))

    assertEquals(Color(4, 5, 6, 128), chosen.get())
    // Color(1, 2, 3) has alpha 255, matching the fired RgbaColor. The closed colour keeps its
    // alpha of 128.
    assertEquals(listOf("changed ${Color(1, 2, 3).rgb}", "closed ${Color(4, 5, 6, 128).rgb}"), heard)
    assertTrue(sessions.isEmpty())
  }

  /**
   * With a null project, showDialog returns null straight away, without opening a session.
   */
  @Test
  fun `a null project gets no dialog`() =
    assertNull(ColorChooserService.getInstance().showDialog(null, null, "Pick", null, false, null, false))
}
