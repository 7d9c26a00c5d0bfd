@file:JvmName("NotificationsHostKt")

package com.jetbrains.rdserver.ui

import com.intellij.notification.NotificationType
import com.jetbrains.ide.model.notifications.RdNotificationEntryType

/**
 * An exhaustive when, so a new NotificationType constant fails compilation here.
 */
internal fun NotificationType.toProtocol(): RdNotificationEntryType = when (this) {
  NotificationType.INFORMATION -> RdNotificationEntryType.INFO
  NotificationType.WARNING -> RdNotificationEntryType.WARN
  NotificationType.ERROR -> RdNotificationEntryType.ERROR
}
