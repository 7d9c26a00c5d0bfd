/*
 * Translates each editor scroll type one to one into the protocol's scroll kind, the reverse of
 * toScrollType in the rdcommon selections.
 */
package com.intellij.rdserver.editors

import com.intellij.openapi.editor.ScrollType
import com.jetbrains.ide.model.ScrollKind

fun ScrollType.toScrollKind() = when (this) {
  ScrollType.RELATIVE -> ScrollKind.Relative
  ScrollType.CENTER -> ScrollKind.Center
  ScrollType.MAKE_VISIBLE -> ScrollKind.MakeVisible
  ScrollType.CENTER_UP -> ScrollKind.CenterUp
  ScrollType.CENTER_DOWN -> ScrollKind.CenterDown
}
