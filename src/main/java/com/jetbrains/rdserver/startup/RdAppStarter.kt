/*
 * Runs the headless "rdserver" application: it connects as a socket client to a frontend on a
 * port, builds an rd protocol whose work runs on EdtScheduler, and from a queued block installs
 * frontend logging, UI hosts and replacement services. It then listens to the solution model and,
 * for each non-null solution value it reports, generates an IDEA project and opens it. The two
 * maps share the generated project path as key and are both filled just before the project load
 * starts.
 */
package com.jetbrains.rdserver.startup

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.ApplicationStarterEx
import com.intellij.openapi.command.CommandListener
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.ex.ProjectManagerEx
import com.intellij.openapi.ui.DialogWrapperPeerFactory
import com.intellij.openapi.ui.messages.MessagesService
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.refactoring.rename.inplace.InplaceRefactoring
import com.jetbrains.ide.model.RdExistingSolution
import com.jetbrains.ide.model.RdVirtualSolution
import com.jetbrains.ide.model.Solution
import com.jetbrains.ide.model.SolutionModel
import com.jetbrains.ide.model.uiautomation.UIAutomationInteractionModel
import com.jetbrains.rd.framework.IdKind
import com.jetbrains.rd.framework.Identities
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.framework.SocketWire.Client
import com.jetbrains.rd.util.CommonsLoggingLoggerFactory
import com.jetbrains.rd.util.ILoggerFactory
import com.jetbrains.rd.util.Statics
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ActionsHost
import com.jetbrains.rdserver.BackendTestHost
import com.jetbrains.rdserver.RdProgressManager
import com.jetbrains.rdserver.daemon.HighlighterRegistrationsHost
import com.jetbrains.rdserver.editors.RdCommandListener
import com.jetbrains.rdserver.registerServiceInstance
import com.jetbrains.rdserver.ui.NotificationsHost
import com.jetbrains.rdserver.ui.RdDialogWrapperPeerFactory
import com.jetbrains.rdserver.ui.RdMessagesService
import com.jetbrains.rdserver.ui.UiContextHost
import com.jetbrains.rdserver.ui.popup.RdPopupFactory
import java.io.File

class RdAppStarter : ApplicationStarterEx() {

  /**
   * Keyed by the generated IDEA project path, set before loadAndOpenProject is called, and never
   * removed here.
   */
  val solutions = mutableMapOf<String, Solution>()
  val solutionStartOpeningTime = mutableMapOf<String, Long>()

  companion object {
    val LOG = Logger.getInstance(RdAppStarter::class.java)

    // Looks up the registered extension instance; it fails if RdAppStarter is not registered as an
    // ApplicationStarter.
    fun getInstance() = ApplicationStarter.EP_NAME.findExtensionOrFail(RdAppStarter::class.java)
  }

  override fun getCommandName(): String {
    return "rdserver"
  }

  override fun premain(args: Array<String?>?) {
    // Do nothing
  }

  override fun main(args: Array<String>) {
    // Exactly two arguments, as in "idea.sh rdserver <port>", means the port is the second one;
    // otherwise the environment variable is used, and without either the process exits with status
    // 1.
    val portStr = if (args.size == 2) {
      args[1]
    } else if (System.getenv().containsKey("RIDER_SERVER_PORT")) {
      System.getenv("RIDER_SERVER_PORT")!!
    } else {
      println("Usage: idea.sh rdserver <port> (or set 'RIDER_SERVER_PORT' environment variable)")
      System.exit(1)
      return
    }

    // The parse sits outside the try below, so a non-numeric port throws here rather than reaching
    // the startup-failed handler.
    val port = Integer.parseInt(portStr)

    try {
      // rd's own logging gets a factory at once, before the frontend logger is installed inside
      // the queued block.
      Statics<ILoggerFactory>().push(CommonsLoggingLoggerFactory)

      LOG.info("RdServer connecting to Rider on port $port")
      val wire = Client(Lifetime.Eternal, EdtScheduler, port)
      val protocol = Protocol(Serializers(), Identities(IdKind.Server), EdtScheduler, wire)
      // This block runs later on the scheduler, so exceptions inside it are not caught by this
      // try, and the "connected" line below can be logged before the block runs.
      EdtScheduler.queue {
        // Installed first so that loggers created after this point also send to the frontend; LOG
        // was created earlier and does not.
        RdLoggerFactory.install(protocol)

        ActionsHost(protocol)
        BackendTestHost(protocol).attach()
        UiContextHost.instance.attach(protocol)

        val app = ApplicationManager.getApplication()

        val uiInteractionModel = UIAutomationInteractionModel.create(Lifetime.Eternal, protocol)
        // Popups and dialogs are replaced with protocol-backed versions that share one UI
        // automation model.
        app.registerServiceInstance(JBPopupFactory::class.java, RdPopupFactory(protocol, uiInteractionModel))
        app.registerServiceInstance(DialogWrapperPeerFactory::class.java, RdDialogWrapperPeerFactory(protocol, uiInteractionModel))

        HighlighterRegistrationsHost(Lifetime.Eternal, protocol)

        app.messageBus.connect().subscribe(CommandListener.TOPIC, RdCommandListener())
        val host = NotificationsHost(protocol)
        host.attach()
        // Messages and progress both go through the same attached notifications host.
        app.registerServiceInstance(MessagesService::class.java, RdMessagesService(host))
        app.registerServiceInstance(ProgressManager::class.java, RdProgressManager(host))

        val solutionModel = SolutionModel.create(Lifetime.Eternal, protocol)
        LOG.info("Attached solution model to protocol")
        // newValueOpt is null when an entry is removed, so only added or updated solutions open a
        // project.
        solutionModel.solutions.advise(Lifetime.Eternal) { e ->
          val solution = e.newValueOpt
          if (solution != null) {
            openProjectForSolution(solution)
          }
        }
      }

      // Inplace rename balloons are enabled even though the application is headless.
      InplaceRefactoring.setShowBalloonInHeadlessMode(true)
      LOG.info("RdServer connected to Rider on port $port")

    } catch (e: Exception) {
      LOG.error("rdserver startup failed", e)
      println("rdserver startup failed")
      e.printStackTrace()
      System.exit(1)
    }
  }

  /**
   * Generating and opening a project is synchronous here. A failure is logged to the frontend too,
   * and ends the loading.
   */
  fun openProjectForSolution(solution: Solution) {
    // Assigned once in each handled branch; any other description kind returns without touching
    // the maps or isLoading.
    val ideaProjectPath: String
    val description = solution.solutionOpenStrategy.description
    try {
      when (description) {
      is RdExistingSolution -> {
        val solutionFile = File(description.solutionFilePath)
        // A directory path is used as-is, otherwise the file's folder: for /work/App/App.sln the
        // project is generated from /work/App.
        val solutionFileOrFolder = when {
          solutionFile.isDirectory -> solutionFile.path
          else -> solutionFile.parent
        }
        ideaProjectPath = generateIdeaProject(solutionFileOrFolder, false)
      }
      is RdVirtualSolution -> {
        // Virtual solutions pass true and use their directory directly.
        ideaProjectPath = generateIdeaProject(description.solutionDirectory, true)
      }
      else -> return
      }
      LOG.info("Generated IDEA project in $ideaProjectPath")
      solutions[ideaProjectPath] = solution
      solutionStartOpeningTime[ideaProjectPath] = System.currentTimeMillis()
      // isLoading is set true before the load starts; this method resets it to false only when an
      // exception is caught.
      solution.isLoading.set(true)
      LOG.info("Opening IDEA project")
      ProjectManagerEx.getInstanceEx().loadAndOpenProject(ideaProjectPath)
    }
    catch (e: Exception) {
      // LOG keeps the factory from before the frontend's; a logger made now reaches the frontend.
      Logger.getInstance(RdAppStarter::class.java).error("Project open failed", e)
      solution.isLoading.set(false)
    }
  }

  /**
   * Reporting headless keeps the IDE from creating its own UI.
   */
  override fun isHeadless(): Boolean {
    return true
  }
}
