// Stand-in for the IDE platform's NotificationsAdapter: a Notifications listener that ignores everything.
package com.intellij.notification;

public class NotificationsAdapter implements Notifications {
  @Override
  public void notify(Notification notification) {}
}
