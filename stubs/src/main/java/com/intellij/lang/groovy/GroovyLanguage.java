// Stand-in for the Groovy language plug-in's language: its lighter syntax trees come from GroovyParser.
package com.intellij.lang.groovy;

import com.intellij.lang.Language;
import com.intellij.lang.LighterAST;

public final class GroovyLanguage extends Language {
  public static final GroovyLanguage INSTANCE = new GroovyLanguage();

  private GroovyLanguage() { super("Groovy"); }

  @Override
  public LighterAST createLighterAST(CharSequence text) { return new GroovyParser(text).parse(); }
}
