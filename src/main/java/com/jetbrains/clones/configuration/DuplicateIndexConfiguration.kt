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
}
