package com.jetbrains.rdserver.startup

import com.intellij.idea.Main
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.jetbrains.ide.model.RdSolutionDescription
import com.jetbrains.ide.model.Solution
import com.jetbrains.ide.model.SolutionModel
import com.jetbrains.ide.model.SolutionOpenStrategy
import com.jetbrains.rd.framework.IdKind
import com.jetbrains.rd.framework.Identities
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.framework.SocketWire
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.SynchronousScheduler
import javax.swing.SwingUtilities

/** The backend, started once per test JVM through the launcher with `rdserver <port>`, and the frontend's protocol to it. */
object StartedBackend {
  // Made on first use, not in the class initializer, which the Swing thread would wait for.
  val frontend: Protocol by lazy {
    val wire = SocketWire.Server(Lifetime.Eternal, SynchronousScheduler, 0)
    Main.main(arrayOf("rdserver", wire.port.toString()))
    SwingUtilities.invokeAndWait {} // the starter makes its hosts on the Swing thread
    Protocol(Serializers(), Identities(IdKind.Client), SynchronousScheduler, wire)
  }
  private var solutionCount = 0

  /** The frontend adds a solution, on the Swing thread as the frontend stand-in does; returns it with its opened project. */
  fun open(description: RdSolutionDescription): Pair<Solution, Project> {
    val solution = Solution(SolutionOpenStrategy(description))
    val protocol = frontend // started here if not yet, not on the Swing thread the starter needs
    SwingUtilities.invokeAndWait { SolutionModel.create(Lifetime.Eternal, protocol).solutions[solutionCount++] = solution }
    return solution to ProjectManager.getInstance().openProjects.single { RdAppStarter.getInstance().solutions[it.basePath] === solution }
  }
}
