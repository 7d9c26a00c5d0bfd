/*
 * Reads an implementation class name from XML, creates that class lazily, and keys the extension
 * by a type argument of the created instance.
 */
package com.jetbrains.rdserver.extension

import com.intellij.openapi.extensions.AbstractExtensionPointBean
import com.intellij.openapi.util.LazyInstance
import com.intellij.util.KeyedLazyInstance
import com.intellij.util.xmlb.annotations.Attribute
import java.lang.reflect.ParameterizedType

class GenericClassExtensionPoint<T> : AbstractExtensionPointBean(), KeyedLazyInstance<T> {
  @Attribute("implementationClass")
  var implementationClass: String? = null

  /**
   * Creation is deferred until value is first read; a null implementationClass throws there.
   */
  private val myHandler = object : LazyInstance<T>() {
    override fun getInstanceClass(): Class<T> = findClass(implementationClass!!)
  }

  override fun getInstance(): T {
    return myHandler.value
  }

  // The key is the name of the first type argument of the instance's first generic interface.
  override fun getKey(): String {
    // Requires the class's first interface to be generic, else the cast or index fails.
    val type = (myHandler.value!!::class.java.genericInterfaces[0] as ParameterizedType)
      .actualTypeArguments[0]
    // A List<String> argument gives the key java.util.List.
    return when (type) {
      is ParameterizedType -> type.rawType.typeName
      else -> type.typeName
    }
  }
}
