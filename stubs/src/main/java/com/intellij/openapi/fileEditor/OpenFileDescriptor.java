// Stand-in for the IDE platform's OpenFileDescriptor: a file to open (navigate), with an optional offset to go to.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public class OpenFileDescriptor implements Navigatable {
  private final Project myProject;
  private final VirtualFile myFile;
  private final int myOffset;

  public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
    myProject = project;
    myFile = file;
    myOffset = offset;
  }

  public OpenFileDescriptor(Project project, VirtualFile file) { this(project, file, -1); }

  public Project getProject() { return myProject; }
  public VirtualFile getFile() { return myFile; }
  /** -1 when the caret is left where it is. */
  public int getOffset() { return myOffset; }

  /** Opens the file's editor, the caret at the offset. */
  @Override
  public void navigate(boolean requestFocus) { FileEditorManager.getInstance(myProject).openTextEditor(this, requestFocus); }
}
