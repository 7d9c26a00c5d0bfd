// Stand-in for the IDE platform's BasicUndoableAction: an undoable change that affects some files.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class BasicUndoableAction {
  /** The stand-in's undo manager keeps one stack for all files, so the affected files are not kept. */
  public BasicUndoableAction(VirtualFile... files) {}

  public abstract void undo();

  public abstract void redo();
}
