package com.jetbrains.rdserver.startup

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.StartupActivity
import com.jetbrains.ide.model.Solution
import com.jetbrains.rdserver.FileStructureHost
import com.jetbrains.rdserver.codeInsight.RdLiveTemplateHost
import com.jetbrains.rdserver.completion.CompletionHost
import com.jetbrains.rdserver.daemon.DaemonStatusHost
import com.jetbrains.rdserver.editors.BackendTypingSessions
import com.jetbrains.rdserver.editors.EditorsHost
import com.jetbrains.rdserver.ui.PopupsHost

/** The solution the frontend opened this project for, found by the project's base path. */
fun Project.getSolution(): Solution =
  RdAppStarter.getInstance().solutions[basePath] ?: throw IllegalStateException("No solution for $this")

/**
 * Runs when a project opens (plugin.xml: postStartupActivity): attaches the per-project hosts to
 * the project's solution, then tells the frontend that the solution has loaded. This is the one
 * place where a project's hosts are attached. A project opened for no solution is left alone.
 */
class SolutionHostsActivity : StartupActivity {
  override fun runActivity(project: Project) {
    val starter = RdAppStarter.getInstance()
    val solution = starter.solutions[project.basePath] ?: return

    EditorsHost.getInstance(project).attach(solution)
    PopupsHost(project, solution).attach()
    DaemonStatusHost(project, solution)
    BackendTypingSessions.getInstance(project).attach(solution)
    RdLiveTemplateHost(project, solution).attach()
    FileStructureHost(project, solution)
    CompletionHost(project, solution)

    solution.isLoading.set(false)
    val started = starter.solutionStartOpeningTime[project.basePath] ?: 0
    LOG.info("Solution ${project.name} loaded in ${System.currentTimeMillis() - started} ms")
  }

  companion object {
    val LOG = Logger.getInstance(SolutionHostsActivity::class.java)
  }
}
