package com.jetbrains.clones.configuration

/**
 * Mutable window size per language, identified by the read-only language.
 */
interface DuplicateIndexConfiguration {
  companion object {
    const val NAMESPACE = "duplicate.index.options"
  }

  var windowSize: Int

  val language: String

  /** Whether files of the language are indexed at all */
  val isEnabled: Boolean get() = true
}
