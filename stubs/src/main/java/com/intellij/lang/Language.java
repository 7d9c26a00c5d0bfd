// Stand-in for the IDE platform's Language: a language plug-in builds its lighter syntax trees.
package com.intellij.lang;

public abstract class Language {
  private final String myID;

  protected Language(String id) {
    myID = id;
  }

  public String getID() { return myID; }

  /** The lighter syntax tree of a text in this language, or null when the language brings no parser. */
  public LighterAST createLighterAST(CharSequence text) { return null; }

  @Override
  public String toString() { return "Language: " + myID; }
}
