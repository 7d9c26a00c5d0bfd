// Stand-in for the IDE platform's UndoManager: a project's undo and redo stacks of undoable actions.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;

import java.util.ArrayDeque;
import java.util.Deque;

public class UndoManager {
  private final Deque<BasicUndoableAction> myUndo = new ArrayDeque<>();
  private final Deque<BasicUndoableAction> myRedo = new ArrayDeque<>();

  public static UndoManager getInstance(Project project) { return project.getService(UndoManager.class); }

  /** Records an action that has been done; nothing is left to redo. */
  public synchronized void undoableActionPerformed(BasicUndoableAction action) {
    myUndo.push(action);
    myRedo.clear();
  }

  /** Undoes the last action done or redone (the stand-in keeps one stack for all editors). */
  public synchronized void undo(FileEditor editor) {
    BasicUndoableAction action = myUndo.pop();
    action.undo();
    myRedo.push(action);
  }

  public synchronized void redo(FileEditor editor) {
    BasicUndoableAction action = myRedo.pop();
    action.redo();
    myUndo.push(action);
  }
}
