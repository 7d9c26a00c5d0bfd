// Stand-in for the IDE platform's MessageBus: synchronous delivery to this bus's and its parents' subscribers.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBus {
  private final MessageBus myParent;
  final List<MessageBusConnection> myConnections = new CopyOnWriteArrayList<>();
  private final Map<Topic<?>, Object> myPublishers = new ConcurrentHashMap<>();

  /** A project's bus has the application's bus as parent: what is published on it reaches the parent's subscribers too. */
  public MessageBus(MessageBus parent) { myParent = parent; }

  public MessageBusConnection connect() {
    MessageBusConnection connection = new MessageBusConnection(this);
    myConnections.add(connection);
    return connection;
  }

  public MessageBusConnection connect(Disposable parentDisposable) {
    MessageBusConnection connection = connect();
    Disposer.register(parentDisposable, connection);
    return connection;
  }

  @SuppressWarnings("unchecked")
  public <L> L syncPublisher(Topic<L> topic) {
    return (L)myPublishers.computeIfAbsent(topic, t -> {
      Class<L> listenerClass = topic.getListenerClass();
      return Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, (proxy, method, args) -> {
        if (method.getDeclaringClass() == Object.class) {
          switch (method.getName()) {
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            default: return "publisher of " + topic;
          }
        }
        // Delivery climbs from this bus through its parents whatever the topic's broadcast
        // direction, while the platform's default direction sends a message down to child buses
        // instead.
        for (MessageBus bus = this; bus != null; bus = bus.myParent) bus.deliver(topic, method, args);
        return null;
      });
    });
  }

  private void deliver(Topic<?> topic, Method method, Object[] args) throws Throwable {
    for (MessageBusConnection connection : myConnections) {
      for (Object listener : connection.listeners(topic)) {
        try {
          method.invoke(listener, args);
        }
        catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
    }
  }
}
