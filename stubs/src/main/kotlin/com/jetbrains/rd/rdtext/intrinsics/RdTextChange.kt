// Stand-in for the reactive protocol library: text changes and buffer versions.
package com.jetbrains.rd.rdtext.intrinsics

enum class RdTextChangeKind { Insert, Remove, Replace, Reset }

/** [fullTextLength] is the text length after the change. */
data class RdTextChange(val kind: RdTextChangeKind, val startOffset: Int, val old: String, val new: String, val fullTextLength: Int)

data class TextBufferVersion(val master: Int, val slave: Int)
