/*
 * Finds the converter registered for a class through a single private class-extension instance,
 * and throws a RuntimeException when no converter is found.
 */
package com.jetbrains.rdserver.ui

import com.intellij.openapi.util.ClassExtension

class RdConverterRegistry private constructor() : ClassExtension<RdConverter<in Any>>("com.intellij.rdserver.converter") {

  companion object {
    private val instance = RdConverterRegistry()
    fun <T> getConverter(clazz: Class<T>): RdConverter<T> = instance.forClass(clazz) as? RdConverter<T>
                                                       ?: throw RuntimeException("Cannot find converter for class")
  }
}
