// Stand-in for the IDE platform's message bus Topic: a name and a listener interface.
package com.intellij.util.messages;

public class Topic<L> {
  private final String myDisplayName;
  private final Class<L> myListenerClass;

  public Topic(String displayName, Class<L> listenerClass) {
    myDisplayName = displayName;
    myListenerClass = listenerClass;
  }

  public static <L> Topic<L> create(String displayName, Class<L> listenerClass) { return new Topic<>(displayName, listenerClass); }

  public Class<L> getListenerClass() { return myListenerClass; }

  @Override
  public String toString() { return myDisplayName; }
}
