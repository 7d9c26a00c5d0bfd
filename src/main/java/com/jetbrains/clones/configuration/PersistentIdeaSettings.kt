/*
 * Backs Kotlin delegated properties with the IDE-wide properties store. The Int and Boolean
 * delegates read the string stored under the key prefix plus the property name, parse it, and fall
 * back to their default; a write stores the value's text.
 */
package com.jetbrains.clones.configuration

import com.intellij.ide.PropertiesComponent
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Settings whose delegated properties live in the application-wide properties store as "<key>.<property name>".
 */
abstract class PersistentIdeaSettings(val key: String) {
  internal fun valueOf(property: KProperty<*>): String? = PropertiesComponent.getInstance().getValue("$key.${property.name}")

  internal fun store(property: KProperty<*>, value: Any) = PropertiesComponent.getInstance().setValue("$key.${property.name}", value.toString())
}

class IntProperty(private val default: Int) : ReadWriteProperty<PersistentIdeaSettings, Int> {
  /**
   * A missing or unparsable value, e.g. "abc", gives the default.
   */
  override fun getValue(thisRef: PersistentIdeaSettings, property: KProperty<*>) = thisRef.valueOf(property)?.toIntOrNull() ?: default

  override fun setValue(thisRef: PersistentIdeaSettings, property: KProperty<*>, value: Int) = thisRef.store(property, value)
}

class BooleanProperty(private val default: Boolean) : ReadWriteProperty<PersistentIdeaSettings, Boolean> {
  /**
   * toBoolean is true only for "true" in any case, so any other stored text reads as false, not as
   * the default.
   */
  override fun getValue(thisRef: PersistentIdeaSettings, property: KProperty<*>) = thisRef.valueOf(property)?.toBoolean() ?: default

  override fun setValue(thisRef: PersistentIdeaSettings, property: KProperty<*>, value: Boolean) = thisRef.store(property, value)
}
