// Stand-in for the IDE platform's LanguageExtension: the extension registered for a language on a point.
package com.intellij.lang;

import com.intellij.openapi.extensions.ExtensionPointName;

public class LanguageExtension<T> {
  private final ExtensionPointName<LanguageExtensionPoint<T>> myName;

  public LanguageExtension(String epName) { myName = ExtensionPointName.create(epName); }

  /** The instance of the first extension registered for the language, or null. */
  public T forLanguage(Language language) {
    for (LanguageExtensionPoint<T> point : myName.getExtensionList()) {
      if (language.getID().equals(point.language)) return point.getInstance();
    }
    return null;
  }
}
