/*
 * Checks that UiContextHost.instance on the shared started backend answers the caret and focus
 * values set by the frontend, gives 0 for the unset selection, and keeps the order of the keys
 * asked.
 */
package com.jetbrains.rdserver.ui

import com.jetbrains.ide.model.uicontext.ContextKey
import com.jetbrains.ide.model.uicontext.ContextPair
import com.jetbrains.ide.model.uicontext.UiContextModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.startup.StartedBackend
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class UiContextHostTest {
  @Test
  fun `the UI context answers the frontend's values, 0 where unset`() {
    // The model lives on Lifetime.Eternal over the shared protocol, so the values set here stay
    // for any later test in the JVM.
    val model = UiContextModel.create(Lifetime.Eternal, StartedBackend.frontend)
    model.caret.set(12)
    model.focus.set(3)
    assertEquals(
      listOf(ContextPair(ContextKey.Caret, 12), ContextPair(ContextKey.Selection, 0), ContextPair(ContextKey.Focus, 3)),
      UiContextHost.instance.get(ContextKey.Caret, ContextKey.Selection, ContextKey.Focus))
  }
}
