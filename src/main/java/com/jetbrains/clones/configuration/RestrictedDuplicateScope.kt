package com.jetbrains.clones.configuration

/**
 * Where the duplicates of a fragment must lie to be reported.
 */
enum class RestrictedDuplicateScope {
  EVERYWHERE, SAME_FILE, SAME_MODULE, DEPENDED_MODULES;

  override fun toString() = PluginLabels.getMessage("duplicate.settings.scope.$name")
}
