/*
 * Looks up plug-in texts by key in one lazily loaded bundle and fills their placeholders through
 * MessageFormat.
 */
package com.jetbrains.clones.configuration

import java.text.MessageFormat
import java.util.ResourceBundle

/**
 * The plug-in's user-visible texts, from messages/PluginLabels.properties.
 */
object PluginLabels {
  private val bundle by lazy { ResourceBundle.getBundle("messages.PluginLabels") }

  fun getMessage(key: String, vararg params: Any): String = MessageFormat.format(bundle.getString(key), *params)
}
