package com.jetbrains.rdserver

import com.intellij.openapi.components.impl.ComponentManagerImpl

/** Makes [instance] the service for [serviceClass], in place of the one plugin.xml declares. */
fun <T : Any> ComponentManagerImpl.registerServiceInstance(serviceClass: Class<T>, instance: T) =
  registerService(serviceClass, instance)
