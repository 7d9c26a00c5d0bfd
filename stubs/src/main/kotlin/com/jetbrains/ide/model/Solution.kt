// Stand-in for the frontend's protocol model: a solution the frontend opened.
package com.jetbrains.ide.model

import com.jetbrains.rd.framework.RdBindableBase

class Solution : RdBindableBase() {
  val editors = SolutionEditors()
}
