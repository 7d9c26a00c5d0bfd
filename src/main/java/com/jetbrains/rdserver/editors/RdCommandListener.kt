/*
 * Mirrors IntelliJ command start and finish into the solution's command processor: currentCommand
 * holds a descriptor while a command runs and is set to null when it finishes. A missing command
 * name is sent as an empty string.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.command.CommandEvent
import com.intellij.openapi.command.CommandListener
import com.jetbrains.ide.model.CommandDescriptor
import com.jetbrains.ide.model.RdCommandProcessor
import com.jetbrains.rdserver.startup.getSolution

class RdCommandListener : CommandListener {
  override fun commandStarted(event: CommandEvent) {
    val commandProcessor = findCommandProcessor(event)
    commandProcessor.currentCommand.set(CommandDescriptor(event.commandName ?: "", false, false))
  }

  override fun commandFinished(event: CommandEvent) {
    findCommandProcessor(event).currentCommand.set(null)
  }

  /**
   * The processor is looked up from the event's project on each call.
   */
  private fun findCommandProcessor(event: CommandEvent): RdCommandProcessor {
    val project = event.project
    return project.getSolution().editors.commandProcessor
  }
}
