// Stand-in for the IDE platform's DocCommandGroupId: groups the commands of a document for undo.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.editor.Document;

public class DocCommandGroupId {
  private final Document myDocument;

  private DocCommandGroupId(Document document) { myDocument = document; }

  /** A group id of its own, so the command merges with no other. */
  public static DocCommandGroupId noneGroupId(Document document) { return new DocCommandGroupId(document); }

  public Document getDocument() { return myDocument; }
}
