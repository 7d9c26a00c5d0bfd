// Stand-in for the Groovy language plug-in's file type (*.groovy).
package com.intellij.lang.groovy;

import com.intellij.openapi.fileTypes.LanguageFileType;

public final class GroovyFileType extends LanguageFileType {
  public static final GroovyFileType INSTANCE = new GroovyFileType();

  private GroovyFileType() { super(GroovyLanguage.INSTANCE); }

  @Override public String getName() { return "Groovy"; }
  @Override public String getDefaultExtension() { return "groovy"; }
}
