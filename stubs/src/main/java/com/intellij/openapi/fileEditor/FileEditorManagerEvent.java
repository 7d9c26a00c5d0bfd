// Stand-in for the IDE platform's FileEditorManagerEvent: a change of the selected tab.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

public class FileEditorManagerEvent {
  private final FileEditorManager myManager;
  private final VirtualFile myOldFile;
  private final FileEditor myOldEditor;
  private final VirtualFile myNewFile;
  private final FileEditor myNewEditor;

  public FileEditorManagerEvent(FileEditorManager manager, VirtualFile oldFile, FileEditor oldEditor, VirtualFile newFile, FileEditor newEditor) {
    myManager = manager;
    myOldFile = oldFile;
    myOldEditor = oldEditor;
    myNewFile = newFile;
    myNewEditor = newEditor;
  }

  public FileEditorManager getManager() { return myManager; }
  public VirtualFile getOldFile() { return myOldFile; }
  public FileEditor getOldEditor() { return myOldEditor; }
  public VirtualFile getNewFile() { return myNewFile; }
  public FileEditor getNewEditor() { return myNewEditor; }
}
