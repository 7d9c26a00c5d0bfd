// Stand-in for the IDE platform's DocumentEvent: one replacement of a document range.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

public class DocumentEvent {
  private final Document myDocument;
  private final int myOffset;
  private final CharSequence myOldFragment;
  private final CharSequence myNewFragment;
  private final boolean myWholeTextReplaced;

  public DocumentEvent(Document document, int offset, CharSequence oldFragment, CharSequence newFragment, boolean wholeTextReplaced) {
    myDocument = document;
    myOffset = offset;
    myOldFragment = oldFragment;
    myNewFragment = newFragment;
    myWholeTextReplaced = wholeTextReplaced;
  }

  public Document getDocument() { return myDocument; }
  public int getOffset() { return myOffset; }
  public CharSequence getOldFragment() { return myOldFragment; }
  public CharSequence getNewFragment() { return myNewFragment; }
  public int getOldLength() { return myOldFragment.length(); }
  public int getNewLength() { return myNewFragment.length(); }
  /** The change replaced the whole text as it was (an insertion into an empty document included). */
  public boolean isWholeTextReplaced() { return myWholeTextReplaced; }
}
