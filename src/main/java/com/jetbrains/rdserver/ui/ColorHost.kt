/*
 * Shows a color chooser by putting a session into the solution's color chooser model, so the
 * dialog is handled across the protocol, and blocking the caller until that session reports it
 * closed. The session's colorChanged and closed signals pass decoded colors to the given
 * listeners. The closed signal also completes a future, which the calling thread polls while
 * flushing the protocol scheduler. The session is then removed from the model and the chosen color
 * is returned.
 */
package com.jetbrains.rdserver.ui

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.ui.ColorChooserService
import com.intellij.ui.ColorPickerListener
import com.intellij.util.concurrency.FutureResult
import com.jetbrains.ide.model.ColorChooserParam
import com.jetbrains.ide.model.ColorChooserSession
import com.jetbrains.ide.model.colorChooserModel
import com.jetbrains.rdserver.toColor
import com.jetbrains.rdserver.toLifetime
import com.jetbrains.rdserver.toRgbaColor
import com.jetbrains.rdserver.startup.getSolution
import java.awt.Color
import java.awt.Component

class ColorHost : ColorChooserService()
{
  override fun showDialog(
    project: Project?,
    parent: Component?,
    caption: String?,
    preselectedColor: Color?,
    enableOpacity: Boolean,
    listeners: MutableList<out ColorPickerListener>?,
    opacityInPercent: Boolean,
  ): Color?
  {
    // Without a project there is no solution model to send the session through, so the call logs
    // an error and returns null.
    if (project == null) {
      logger<ColorHost>().error("Trying to choose color for null project")
      return null
    }
    val session = ColorChooserSession(ColorChooserParam(caption, preselectedColor.toRgbaColor(), enableOpacity, opacityInPercent))
    session.colorChanged.advise(project.toLifetime()) { newColor ->
      val decoded = newColor.toColor()
      listeners?.forEach { it.colorChanged(decoded) }
    }
    val result = FutureResult<Color?>()
    // Both subscriptions live for the whole project lifetime, not just this session.
    session.closed.advise(project.toLifetime()) { newColor ->
      val decoded = newColor.toColor()
      listeners?.forEach { it.closed(decoded) }
      result.set(decoded)
    }

    project.getSolution().colorChooserModel.colorChooserSessions.add(session)

    // The calling thread spins here, and Thread.sleep(0) only yields between flushes.
    while (!result.isDone) {
      project.getSolution().protocol.scheduler.flush() // keep the protocol running until the dialog is closed
      Thread.sleep(0)
    }

    project.getSolution().colorChooserModel.colorChooserSessions.remove(session)

    return result.get()
  }

  override fun showDialog(
    parent: Component?,
    caption: String?,
    preselectedColor: Color?,
    enableOpacity: Boolean,
    listeners: MutableList<out ColorPickerListener>?,
    opacityInPercent: Boolean,
  ): Color? = Color.GREEN
}
