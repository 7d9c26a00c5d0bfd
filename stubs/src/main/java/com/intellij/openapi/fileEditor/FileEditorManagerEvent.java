// Stand-in for the IDE platform's FileEditorManagerEvent: a change of the selected tab.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

public class FileEditorManagerEvent {
  private final VirtualFile myNewFile;
  private final FileEditor myNewEditor;

  public FileEditorManagerEvent(FileEditorManager manager, VirtualFile oldFile, FileEditor oldEditor, VirtualFile newFile, FileEditor newEditor) {
    myNewFile = newFile;
    myNewEditor = newEditor;
  }

  public VirtualFile getNewFile() { return myNewFile; }
  public FileEditor getNewEditor() { return myNewEditor; }
}
