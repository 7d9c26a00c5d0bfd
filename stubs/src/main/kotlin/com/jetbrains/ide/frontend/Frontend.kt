// Stand-in for the frontend: starts the backend in this JVM, opens a folder as its solution and prints what the backend sends.
package com.jetbrains.ide.frontend

import com.intellij.idea.Main
import com.jetbrains.ide.model.RdExistingSolution
import com.jetbrains.ide.model.Solution
import com.jetbrains.ide.model.SolutionModel
import com.jetbrains.ide.model.SolutionOpenStrategy
import com.jetbrains.ide.model.loggers.LoggerModel
import com.jetbrains.ide.model.notifications.NotificationsModel
import com.jetbrains.rd.framework.IdKind
import com.jetbrains.rd.framework.Identities
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.framework.SocketWire
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.SynchronousScheduler
import java.io.File
import java.util.concurrent.CountDownLatch
import javax.swing.SwingUtilities
import kotlin.system.exitProcess

/** `Frontend <folder>`: starts `rdserver <port>` on a loopback port, adds the folder as solution, prints what the backend sends. */
object Frontend {
  @JvmStatic
  fun main(args: Array<String>) {
    val folder = File(args.singleOrNull() ?: run { System.err.println("Usage: Frontend <folder>"); exitProcess(1) }).absoluteFile
    val lifetime = Lifetime.Eternal
    val wire = SocketWire.Server(lifetime, SynchronousScheduler, 0)
    val protocol = Protocol(Serializers(), Identities(IdKind.Client), SynchronousScheduler, wire)
    println("frontend: listening on port ${wire.port}, starting rdserver")
    Main.main(arrayOf("rdserver", wire.port.toString()))

    LoggerModel.create(lifetime, protocol).message.advise(lifetime) {
      println("log ${it.type}: ${it.message}" + if (it.exception.isEmpty()) "" else "\n${it.exception}")
    }
    NotificationsModel.create(lifetime, protocol).notification.advise(lifetime) {
      println("notification ${it.type}: ${it.title}: ${it.content}")
    }
    val solution = Solution(SolutionOpenStrategy(RdExistingSolution(folder.path)))
    solution.isLoading.advise(lifetime) { println("solution ${folder.path}: " + if (it) "loading" else "loaded") }
    // The backend takes in what the frontend sends on its Swing thread, as the protocol would deliver it.
    SwingUtilities.invokeLater { SolutionModel.create(lifetime, protocol).solutions[0] = solution }
    CountDownLatch(1).await()
  }
}
