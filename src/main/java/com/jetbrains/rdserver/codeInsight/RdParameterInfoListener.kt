/*
 * Mirrors the IDE's parameter info hint into the protocol model of the last focused text control
 * session in the project's solution. `hintUpdated` converts the hint's signatures, disabled
 * indexes and range into a `ParameterInfoModel` and stores it on that text control. `hintHidden`
 * clears it to null. Both return quietly when no solution, session or text control is found.
 */
package com.jetbrains.rdserver.codeInsight

import com.intellij.codeInsight.hint.ParameterInfoController
import com.intellij.codeInsight.hint.ParameterInfoListener
import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.ParameterInfoContext
import com.jetbrains.ide.model.ParameterInfoModel
import com.jetbrains.ide.model.Range
import com.jetbrains.ide.model.SignatureItem
import com.jetbrains.ide.model.Solution
import com.jetbrains.ide.model.TextControlTuple
import com.jetbrains.rdserver.startup.RdAppStarter

class RdParameterInfoListener : ParameterInfoListener {

  override fun hintHidden(project: Project) {
    val tuple = project.textControlTuple ?: return

    tuple.textControl?.parameterInfo?.value = null
  }

  override fun hintUpdated(model: ParameterInfoController.Model) {
    val tuple = model.project.textControlTuple ?: return
    val textControl = tuple.textControl ?: return

    // Collects the indexes of disabled signatures; for signatures a, b (disabled) and c it yields
    // [1].
    val disabled = mutableListOf<Int>()
    val signatures = model.signatures.mapIndexed { index, item ->
      if (item.disabled) {
        disabled.add(index)
      }
      // Every item receives the same `model.current` index, and the third argument is always
      // false.
      SignatureItem(item.text, item.deprecated, false, model.current, item.startOffsets, item.endOffsets)
    }

    val hintContext = ParameterInfoContext(signatures,
                                           disabled,
                                           Range(model.range.startOffset, model.range.endOffset))
    // The model is stored on the text control first, and then its context is set.
    ParameterInfoModel(hintContext).also {
      textControl.parameterInfo.value = it
      it.context.set(hintContext)
    }
  }

  private val Project?.textControlTuple: TextControlTuple?
    get() {
      // The solution is looked up by the project's base path; a null project or base path is used
      // as a null key.
      return RdAppStarter.getInstance().solutions[this?.basePath]?.editors?.lastFocusedTextControlSession?.value
    }
}
