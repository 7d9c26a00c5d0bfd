// Stand-in for the IDE platform's component manager: lazy services, a message bus, user data, disposal.
package com.intellij.openapi.components.impl;

import com.intellij.ide.plugins.PluginXmlLoader;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.messages.MessageBus;

import java.util.HashMap;
import java.util.Map;

public abstract class ComponentManagerImpl extends UserDataHolderBase implements Disposable {
  private final MessageBus myMessageBus;
  private final Map<String, String> myDeclaredServices;
  private final Map<String, Object> myServices = new HashMap<>();

  protected ComponentManagerImpl(MessageBus parentBus, Map<String, String> declaredServices) {
    myMessageBus = new MessageBus(parentBus);
    myDeclaredServices = declaredServices;
  }

  public MessageBus getMessageBus() { return myMessageBus; }

  /** The service declared for this class (made on first request, with this manager if its constructor takes it), or null. */
  public <T> T getService(Class<T> serviceClass) {
    synchronized (myServices) {
      Object service = myServices.get(serviceClass.getName());
      String implementation = myDeclaredServices.get(serviceClass.getName());
      if (service == null && implementation != null) {
        try {
          service = PluginXmlLoader.instantiate(implementation, this);
        }
        catch (Exception e) {
          throw new IllegalStateException("Cannot create service " + implementation, e);
        }
        registerService(serviceClass, serviceClass.cast(service));
      }
      return serviceClass.cast(service);
    }
  }

  /** Makes {@code instance} the service for {@code serviceClass}, replacing any other. */
  public <T> void registerService(Class<T> serviceClass, T instance) {
    synchronized (myServices) { myServices.put(serviceClass.getName(), instance); }
    if (instance instanceof Disposable) Disposer.register(this, (Disposable)instance);
  }

  public boolean isDisposed() { return Disposer.isDisposed(this); }

  @Override
  public void dispose() {}
}
