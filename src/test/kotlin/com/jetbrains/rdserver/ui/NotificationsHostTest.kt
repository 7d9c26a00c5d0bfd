/*
 * Tests NotificationsHost over an in-memory ProtocolPair. A Notification published on the
 * application message bus reaches the frontend's NotificationsModel. RdMessagesService turns a
 * message dialog into a messageBox call whose MessageBoxResponse is mapped back to a button index.
 * The host is attached while it is built and disposed in close before the pair closes.
 */
package com.jetbrains.rdserver.ui

import com.intellij.CommonBundle
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.ui.messages.MessagesService
import com.intellij.openapi.util.Disposer
import com.jetbrains.ide.model.notifications.MessageBoxModel
import com.jetbrains.ide.model.notifications.MessageBoxResponse
import com.jetbrains.ide.model.notifications.MessageBoxType
import com.jetbrains.ide.model.notifications.NotificationModel
import com.jetbrains.ide.model.notifications.NotificationsModel
import com.jetbrains.ide.model.notifications.RdNotificationEntryType
import com.jetbrains.rdserver.ProtocolPair
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class NotificationsHostTest {
  private val pair = ProtocolPair()
  private val app = ApplicationManager.getApplication()
  /**
   * attach() runs as the field is set, so the host already listens when a test publishes.
   */
  private val host = NotificationsHost(pair.backend).also { it.attach() }
  private val frontend = NotificationsModel.create(pair.lifetime, pair.frontend)

  @AfterEach
  fun close() {
    Disposer.dispose(host)
    pair.close()
  }

  private fun showMessage(vararg options: String): Int {
    // Each call registers a fresh RdMessagesService bound to this test's host, replacing any
    // MessagesService already registered.
    app.registerService(MessagesService::class.java, RdMessagesService(host))
    // "Delete?" and "Files" become the box's two texts, and the given options are the buttons,
    // with option 0 as the default and focused one.
    return app.getService(MessagesService::class.java).showMessageDialog(null, null, "Delete?", "Files", arrayOf(*options), 0, 0, null, null, false)
  }

  @Test
  fun `a notification on the application topic reaches the frontend`() {
    val received = ArrayList<NotificationModel>()
    frontend.notification.advise(pair.lifetime) { received.add(it) }
    app.messageBus.syncPublisher(Notifications.TOPIC).notify(Notification("group", "Saved", "All files saved", NotificationType.WARNING))
    // NotificationType.WARNING is expected to arrive as RdNotificationEntryType.WARN.
    assertEquals(listOf(NotificationModel("Saved", "All files saved", true, RdNotificationEntryType.WARN)), received)
  }

  @Test
  fun `a message box returns the index the frontend's reply maps to`() {
    val asked = ArrayList<MessageBoxModel>()
    // The frontend handler records each box. It answers NO to YESNO boxes and CANCEL to any other
    // box.
    frontend.messageBox.set { box -> asked.add(box); if (box.type == MessageBoxType.YESNO) MessageBoxResponse.NO else MessageBoxResponse.CANCEL }
    // Yes then No makes a YESNO box, and a NO reply maps to index 1, the No button's place.
    assertEquals(1, showMessage(CommonBundle.getYesButtonText(), CommonBundle.getNoButtonText()))
    // OK then Cancel makes an OKCANCEL box, and a CANCEL reply gives -1, not the Cancel button's
    // index 1.
    assertEquals(-1, showMessage(CommonBundle.getOkButtonText(), CommonBundle.getCancelButtonText()))
    assertEquals(listOf(MessageBoxModel("Delete?", "Files", MessageBoxType.YESNO), MessageBoxModel("Delete?", "Files", MessageBoxType.OKCANCEL)), asked)
  }

  @Test
  fun `an unsupported button combination throws`() {
    // The same two buttons in reverse order are rejected with IllegalArgumentException, so the
    // combinations are matched by their order.
    assertThrows<IllegalArgumentException> { showMessage(CommonBundle.getNoButtonText(), CommonBundle.getYesButtonText()) }
  }
}
