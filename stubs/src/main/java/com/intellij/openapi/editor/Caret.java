// Stand-in for the IDE platform's Caret: an editor's caret (one per editor here).
package com.intellij.openapi.editor;

public interface Caret {
  Editor getEditor();

  int getOffset();
}
