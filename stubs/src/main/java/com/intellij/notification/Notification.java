// Stand-in for the IDE platform's Notification: a titled message of some type.
package com.intellij.notification;

public class Notification {
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;

  public Notification(String groupDisplayId, String title, String content, NotificationType type) {
    myTitle = title;
    myContent = content;
    myType = type;
  }

  public String getTitle() { return myTitle; }
  public String getContent() { return myContent; }
  public NotificationType getType() { return myType; }
}
