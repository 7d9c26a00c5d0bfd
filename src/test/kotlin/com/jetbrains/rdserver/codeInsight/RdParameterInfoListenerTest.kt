/*
 * Checks that a parameter-info hint shown through the platform's ParameterInfoController is
 * mirrored onto the frontend model of the last focused text control, and that the model is cleared
 * when the hint hides. The last focused session is set first because the hint goes to whichever
 * control that property names. The test then updates the hint, reads control.parameterInfo, hides
 * the hint and reads it again.
 */
package com.jetbrains.rdserver.codeInsight

import com.intellij.codeInsight.hint.ParameterInfoController
import com.intellij.openapi.util.TextRange
import com.jetbrains.ide.model.Range
import com.jetbrains.ide.model.SignatureItem
import com.jetbrains.ide.model.TextControlTuple
import com.jetbrains.rdserver.EditorsFixture
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class RdParameterInfoListenerTest {
  @Test
  fun `a parameter hint is put on the last focused text control and cleared when it hides`() =
    EditorsFixture("a.txt" to "f(1, 2)\n", started = true).use { f ->
      val (id, control) = f.addTextControl("a.txt")
      f.solution.editors.lastFocusedTextControlSession.set(TextControlTuple(id, control))
      val controller = ParameterInfoController(f.project)
      controller.updateHint(listOf(ParameterInfoController.SignatureItem("int a, int b", false, false, listOf(0, 7), listOf(5, 12)),
                                   ParameterInfoController.SignatureItem("String s", true, true, listOf(0), listOf(8))), 1, TextRange(1, 7))
      val context = control.parameterInfo.value!!.context.value
      // The current parameter index 1 passed to updateHint shows as the fourth field of both model
      // items. The second signature's third flag is true in the controller but false in the model,
      // and that signature's index 1 is listed in disabledSignatures.
      assertEquals(listOf(SignatureItem("int a, int b", false, false, 1, listOf(0, 7), listOf(5, 12)), SignatureItem("String s", true, false, 1, listOf(0), listOf(8))),
                   context.signatures)
      assertEquals(listOf(1), context.disabledSignatures)
      assertEquals(Range(1, 7), context.range)

      controller.hideHint()
      assertNull(control.parameterInfo.value)
    }
}
