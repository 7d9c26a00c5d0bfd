// Stand-in for the frontend's protocol model: a solution the frontend opened.
package com.jetbrains.ide.model

import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.util.reactive.Property

class Solution(val solutionOpenStrategy: SolutionOpenStrategy) : RdBindableBase() {
  val editors = SolutionEditors()
  /** True until the backend has opened the solution's project. */
  val isLoading = Property(true)
}

/** What the frontend asks the backend to open. */
class SolutionOpenStrategy(val description: RdSolutionDescription)

abstract class RdSolutionDescription

/** A solution file, or a folder. */
data class RdExistingSolution(val solutionFilePath: String) : RdSolutionDescription()

/** A folder without a solution file, made when missing. */
data class RdVirtualSolution(val solutionDirectory: String) : RdSolutionDescription()
