/*
 * Forwards IDE notifications to the protocol. Once attach is called, each notification published
 * on the application message bus becomes a NotificationModel and is fired on the model's
 * notification signal. The model lives for an eternal lifetime, while the bus subscription ends
 * when this Disposable is disposed.
 */
package com.jetbrains.rdserver.ui

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.notification.NotificationsAdapter
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.ide.model.notifications.NotificationModel
import com.jetbrains.ide.model.notifications.NotificationsModel
import com.jetbrains.ide.model.notifications.RdNotificationEntryType
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.util.lifetime.Lifetime

class NotificationsHost(protocol: Protocol): Disposable
{
  val notificationsModel: NotificationsModel = NotificationsModel.create(Lifetime.Eternal, protocol)

  fun attach(){
    // connect(this) ties the subscription to this host. Each call to attach opens another
    // connection, so attaching twice fires every notification twice.
    ApplicationManager.getApplication().messageBus.connect(this).subscribe(Notifications.TOPIC, object: NotificationsAdapter() {
      override fun notify(notification: Notification) {
        notificationsModel.notification.fire(convertNotification(notification))
      }
    })
  }

  private fun convertNotification(notification: Notification): NotificationModel {
    val title = notification.title
    val content = notification.content
    val type = notification.type
    return NotificationModel(title, content, true, type.toProtocol())
  }

  override fun dispose()
  {
  }
}

/**
 * Maps the three notification types to their protocol counterparts.
 */
internal fun NotificationType.toProtocol(): RdNotificationEntryType = when (this) {
  NotificationType.INFORMATION -> RdNotificationEntryType.INFO
  NotificationType.WARNING -> RdNotificationEntryType.WARN
  NotificationType.ERROR -> RdNotificationEntryType.ERROR
}
