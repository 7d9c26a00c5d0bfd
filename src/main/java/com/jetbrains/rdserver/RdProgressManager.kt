package com.jetbrains.rdserver

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.jetbrains.rdserver.ui.NotificationsHost

/**
 * The backend's progress manager. Read actions are not held off by write actions here, so a
 * computation always gets its read action; it counts as run unless it was cancelled. The
 * starter hands it the notifications host, which the one member the project calls does not need.
 */
class RdProgressManager(notificationsHost: NotificationsHost) : ProgressManager() {
  override fun runInReadActionWithWriteActionPriority(action: Runnable, indicator: ProgressIndicator?): Boolean {
    try {
      ApplicationManager.getApplication().runReadAction(action)
    } catch (e: ProcessCanceledException) {
      return false
    }
    return true
  }
}
