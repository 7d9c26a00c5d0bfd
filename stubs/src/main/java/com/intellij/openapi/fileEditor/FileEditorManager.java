// Stand-in for the IDE platform's FileEditorManager: a project's open tabs (one text editor per file) and the selected one.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileEditorManager {
  private final Project myProject;
  private final Map<VirtualFile, FileEditor> myEditors = new LinkedHashMap<>();
  private VirtualFile mySelectedFile;

  public FileEditorManager(Project project) { myProject = project; }

  public static FileEditorManager getInstance(Project project) { return project.getService(FileEditorManager.class); }

  private FileEditorManagerListener publisher() { return myProject.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER); }

  /** Opens (or finds) the file's tab and selects it; the caret goes to the descriptor's offset. Null without a document. */
  public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    VirtualFile file = descriptor.getFile();
    FileEditor fileEditor;
    boolean opened = false;
    synchronized (this) {
      fileEditor = myEditors.get(file);
      if (fileEditor == null && FileDocumentManager.getInstance().getDocument(file) != null) {
        myEditors.put(file, fileEditor = TextEditorProvider.getInstance().createEditor(myProject, file));
        opened = true;
      }
    }
    if (fileEditor == null) return null;
    if (opened) publisher().fileOpened(this, file);
    select(file);
    Editor editor = ((TextEditor)fileEditor).getEditor();
    if (descriptor.getOffset() >= 0) {
      editor.getCaretModel().moveToOffset(descriptor.getOffset());
      editor.getScrollingModel().scrollToCaret(ScrollType.CENTER);
    }
    return editor;
  }

  /** Selects an open file's tab; a file not open is left alone. */
  public void setSelectedEditor(VirtualFile file, String fileEditorProviderId) {
    // The provider id is ignored here, while the platform selects the editor from that provider
    // among the file's editors.
    if (getEditor(file) != null) select(file);
  }

  private void select(VirtualFile file) {
    VirtualFile old;
    synchronized (this) {
      old = mySelectedFile;
      if (file == old) return;
      mySelectedFile = file;
    }
    publisher().selectionChanged(new FileEditorManagerEvent(this, old, getEditor(old), file, getEditor(file)));
  }

  /** Disposes the file's editor (fileClosed); when it was selected, the last other open tab is selected. */
  public void closeFile(VirtualFile file) {
    FileEditor fileEditor;
    VirtualFile next = null;
    boolean wasSelected;
    synchronized (this) {
      fileEditor = myEditors.remove(file);
      if (fileEditor == null) return;
      wasSelected = file == mySelectedFile;
      for (VirtualFile open : myEditors.keySet()) next = open;
      if (wasSelected) mySelectedFile = next;
    }
    Disposer.dispose(fileEditor);
    publisher().fileClosed(this, file);
    if (wasSelected) publisher().selectionChanged(new FileEditorManagerEvent(this, file, fileEditor, next, getEditor(next)));
  }

  private synchronized FileEditor getEditor(VirtualFile file) { return file == null ? null : myEditors.get(file); }

  /**
   * At most one editor per file in this stub, while the platform can keep several editors for one
   * file, one per provider.
   */
  public FileEditor[] getAllEditors(VirtualFile file) {
    FileEditor fileEditor = getEditor(file);
    return fileEditor == null ? new FileEditor[0] : new FileEditor[]{fileEditor};
  }

  public synchronized FileEditor[] getAllEditors() { return myEditors.values().toArray(new FileEditor[0]); }

  public synchronized VirtualFile[] getSelectedFiles() { return mySelectedFile == null ? new VirtualFile[0] : new VirtualFile[]{mySelectedFile}; }

  public FileEditor getSelectedEditor() { return getEditor(mySelectedFile); }
}
