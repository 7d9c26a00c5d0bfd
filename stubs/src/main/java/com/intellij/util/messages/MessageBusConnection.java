// Stand-in for the IDE platform's MessageBusConnection: subscriptions held until disconnected or disposed.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBusConnection implements Disposable {
  private final MessageBus myBus;
  private final Map<Topic<?>, List<Object>> mySubscriptions = new ConcurrentHashMap<>();

  MessageBusConnection(MessageBus bus) { myBus = bus; }

  public <L> void subscribe(Topic<L> topic, L handler) {
    mySubscriptions.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
  }

  List<Object> listeners(Topic<?> topic) { return mySubscriptions.getOrDefault(topic, Collections.emptyList()); }

  @Override
  public void dispose() {
    myBus.myConnections.remove(this);
    mySubscriptions.clear();
  }
}
