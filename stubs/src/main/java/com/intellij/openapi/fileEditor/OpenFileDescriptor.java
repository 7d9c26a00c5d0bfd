// Stand-in for the IDE platform's OpenFileDescriptor: a file to open, with an optional offset to go to.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileDescriptor {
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
}
