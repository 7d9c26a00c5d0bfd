package com.jetbrains.clones.configuration

import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import org.jdom.Element

/**
 * Options that hold for every language.
 */
class GlobalDuplicateInspectionSettings(var scope: RestrictedDuplicateScope = RestrictedDuplicateScope.EVERYWHERE)

/**
 * The inspection's options: the global settings and one configuration per registered scope, starting as its default.
 */
class DuplicateInspectionState {
  val globalSettings = GlobalDuplicateInspectionSettings()
  private val configurations = DuplicateScopeExtension.findAllDuplicateScopes().associate { it.languageName to it.createDefaultConfiguration() }

  fun findConfigurationByFileType(languageName: String): DuplicateInspectionConfiguration? = configurations[languageName]

  fun write(node: Element) {
    node.setAttribute("scope", globalSettings.scope.name)
    configurations.forEach { (language, configuration) ->
      node.addContent(Element("language").setAttribute("name", language).also { configuration.write(it) })
    }
  }

  /** Languages without a registered scope are skipped. */
  fun read(node: Element) {
    node.getAttributeValue("scope")?.let { globalSettings.scope = RestrictedDuplicateScope.valueOf(it) }
    for (child in node.getChildren("language").filterIsInstance<Element>()) {
      findConfigurationByFileType(child.getAttributeValue("name"))?.read(child)
    }
  }
}
