// Stand-in for the frontend's protocol model: notifications and message boxes.
package com.jetbrains.ide.model.notifications

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Signal

enum class RdNotificationEntryType { INFO, WARN, ERROR }

data class NotificationModel(val title: String, val content: String, val showBalloon: Boolean, val type: RdNotificationEntryType)

enum class MessageBoxType { OK, OKCANCEL, YESNO }

enum class MessageBoxResponse { OK, CANCEL, YES, NO }

data class MessageBoxModel(val message: String, val title: String, val type: MessageBoxType)

class NotificationsModel : RdBindableBase() {
  val notification = Signal<NotificationModel>()
  /** Answered by the frontend with the button the user pressed. */
  val messageBox = RdCall<MessageBoxModel, MessageBoxResponse>()

  companion object {
    // Lifetime unused here, and one instance is shared per connection; generated rd models bind to
    // it.
    fun create(lifetime: Lifetime, protocol: IProtocol) = protocol.getOrCreateRoot(NotificationsModel::class.java) { NotificationsModel() }
  }
}
