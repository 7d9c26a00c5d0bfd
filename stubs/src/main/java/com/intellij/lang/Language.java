// Stand-in for the IDE platform's Language: found by id; a language plug-in builds its lighter syntax trees.
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language {
  private static final Map<String, Language> ourLanguages = new ConcurrentHashMap<>();
  private final String myID;

  protected Language(String id) {
    myID = id;
    ourLanguages.put(id, this);
  }

  public static Language findLanguageByID(String id) { return ourLanguages.get(id); }

  public String getID() { return myID; }

  /** The lighter syntax tree of a text in this language, or null when the language brings no parser. */
  public LighterAST createLighterAST(CharSequence text) { return null; }

  @Override
  public String toString() { return "Language: " + myID; }
}
