/*
 * Runs against one backend that the launcher starts through StartedBackend, and checks four
 * things. The application services are the rd implementations, and log lines reach the frontend's
 * LoggerModel. Solutions that the frontend adds to its SolutionModel open as projects or report
 * their failure, and a backend command shows on the solution's command processor while it runs.
 * Each test builds its models over the shared frontend protocol with Lifetime.Eternal, so advised
 * handlers stay live for the rest of the JVM. Each test that opens a project disposes of it
 * itself.
 */
package com.jetbrains.rdserver.startup

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.ui.DialogWrapperPeerFactory
import com.intellij.openapi.ui.messages.MessagesService
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.Disposer
import com.jetbrains.ide.model.ActionUpdateRequest
import com.jetbrains.ide.model.ActionsModel
import com.jetbrains.ide.model.CommandDescriptor
import com.jetbrains.ide.model.RdExistingSolution
import com.jetbrains.ide.model.RdVirtualSolution
import com.jetbrains.ide.model.Solution
import com.jetbrains.ide.model.SolutionModel
import com.jetbrains.ide.model.SolutionOpenStrategy
import com.jetbrains.ide.model.loggers.LogEntry
import com.jetbrains.ide.model.loggers.LogEntryType
import com.jetbrains.ide.model.loggers.LoggerModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.RdProgressManager
import com.jetbrains.rdserver.editors.EditorsHost
import com.jetbrains.rdserver.ui.RdDialogWrapperPeerFactory
import com.jetbrains.rdserver.ui.RdMessagesService
import com.jetbrains.rdserver.ui.popup.RdPopupFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.SwingUtilities

class RdAppStarterTest {
  /**
   * Reading StartedBackend.frontend starts the backend on first use, so every instance of this
   * class shares that one protocol.
   */
  private val frontend = StartedBackend.frontend

  @Test
  fun `the launcher starts rdserver from plugin xml and its application hosts serve the frontend`() {
    val app = ApplicationManager.getApplication()
    assertTrue(app.getService(JBPopupFactory::class.java) is RdPopupFactory)
    assertTrue(app.getService(DialogWrapperPeerFactory::class.java) is RdDialogWrapperPeerFactory)
    assertTrue(app.getService(MessagesService::class.java) is RdMessagesService)
    assertTrue(app.getService(ProgressManager::class.java) is RdProgressManager)
    // The update request for an action id the backend does not know is expected to answer null.
    assertNull(ActionsModel.create(Lifetime.Eternal, frontend).update.sync(ActionUpdateRequest("Unknown", emptyList())))

    val entries = ArrayList<LogEntry>()
    LoggerModel.create(Lifetime.Eternal, frontend).message.advise(Lifetime.Eternal) { entries += it }
    Logger.getInstance("test").info("forwarded")
    // RdLoggerFactoryTest shows that forwarding happens on the Swing thread, so this empty
    // invokeAndWait waits until that queued send has run before the entries are read.
    SwingUtilities.invokeAndWait {}
    // The failure message lists every entry that did arrive.
    assertTrue(entries.any { it.message == "forwarded" }, entries.toString())
  }

  @Test
  fun `a solution file path opens its folder as a project with the solution's hosts attached`(@TempDir dir: File) {
    // An empty .sln is enough. Its folder is expected to become the project base path, with
    // .idea/modules.xml created in it.
    File(dir, "App.sln").writeText("")
    val (solution, project) = StartedBackend.open(RdExistingSolution(File(dir, "App.sln").path))
    try {
      assertEquals(dir.path, project.basePath)
      assertTrue(File(dir, ".idea/modules.xml").isFile)
      assertSame(solution, project.getSolution())
      assertSame(solution, EditorsHost.getInstance(project).solution)
      assertFalse(solution.isLoading.value)
    } finally {
      // Disposing in finally closes the project even when an assertion fails.
      Disposer.dispose(project)
    }
  }

  @Test
  fun `a solution whose project cannot be made is reported to the frontend and ends the loading`(@TempDir dir: File) {
    val entries = ArrayList<LogEntry>()
    LoggerModel.create(Lifetime.Eternal, frontend).message.advise(Lifetime.Eternal) { entries += it }
    // "App" is written as a plain file, so App.sln's parent is not a folder and no project can be
    // made there. The Solution is built here rather than through StartedBackend.open, which would
    // look for an opened project.
    val solution = Solution(SolutionOpenStrategy(RdExistingSolution(File(File(dir, "App").apply { writeText("") }, "App.sln").path)))
    // Key -1 stays apart from the keys StartedBackend.open hands out from 0 upward, and the add
    // happens on the Swing thread like the other adds.
    SwingUtilities.invokeAndWait { SolutionModel.create(Lifetime.Eternal, frontend).solutions[-1] = solution }
    // The failure must arrive as an ERROR entry, and the loading flag must still be cleared.
    assertTrue(entries.any { it.message == "Project open failed" && it.type == LogEntryType.ERROR }, entries.toString())
    assertFalse(solution.isLoading.value)
  }

  @Test
  fun `a virtual solution's folder is made and opened`(@TempDir dir: File) {
    val folder = File(dir, "virtual")
    val (solution, project) = StartedBackend.open(RdVirtualSolution(folder.path))
    // The project is disposed first. The assertions then only read the folder, the base path and
    // the loading flag.
    Disposer.dispose(project)
    assertTrue(folder.isDirectory)
    assertEquals(folder.path, project.basePath)
    assertFalse(solution.isLoading.value)
  }

  @Test
  fun `a backend command shows on the project's solution while it runs`(@TempDir dir: File) {
    val (solution, project) = StartedBackend.open(RdVirtualSolution(dir.path))
    // The property is taken before the command, so the lambda and the final check read the same
    // reactive value.
    val current = solution.editors.commandProcessor.currentCommand
    var during: CommandDescriptor? = null
    // The lambda records the property while the command named "Typing" runs, with a null group id.
    CommandProcessor.getInstance().executeCommand(project, { during = current.value }, "Typing", null)
    Disposer.dispose(project)
    // The descriptor carries the command name and two false flags while the command runs. After
    // the command ends, the property is expected back at null.
    assertEquals(CommandDescriptor("Typing", false, false), during)
    assertNull(current.value)
  }
}
