// Stand-in for the frontend's protocol model: the root holding the frontend's solutions.
package com.jetbrains.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.ViewableMap

class SolutionModel : RdBindableBase() {
  val solutions = ViewableMap<Int, Solution>()

  companion object {
    fun create(lifetime: Lifetime, protocol: IProtocol) = protocol.getOrCreateRoot(SolutionModel::class.java) { SolutionModel() }
  }
}
