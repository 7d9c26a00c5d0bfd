// Stand-in for the frontend's protocol model: the parameter hint of a text control.
package com.jetbrains.ide.model

import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.util.reactive.Property

class ParameterInfoModel(initialContext: ParameterInfoContext) : RdBindableBase() {
  val context = Property(initialContext)
}

/** [disabledSignatures] are indexes into [signatures]. */
data class ParameterInfoContext(val signatures: List<SignatureItem>, val disabledSignatures: List<Int>?, val range: Range)

/** The start and end offsets in [text] are the highlighted parameter ranges. */
data class SignatureItem(
  val text: String,
  val deprecated: Boolean,
  val isSelected: Boolean,
  val current: Int,
  val startOffsets: List<Int>,
  val endOffsets: List<Int>
)

data class Range(val startOffset: Int, val endOffset: Int)
