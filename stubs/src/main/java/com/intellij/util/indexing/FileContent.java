// Stand-in for the IDE platform's FileContent: a file being indexed, its text and its lighter syntax tree.
package com.intellij.util.indexing;

import com.intellij.lang.LighterAST;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileContent {
  private final VirtualFile myFile;
  private final Project myProject;
  private final byte[] myContent;

  public FileContent(VirtualFile file, Project project, byte[] content) {
    myFile = file;
    myProject = project;
    myContent = content;
  }

  public VirtualFile getFile() { return myFile; }

  public Project getProject() { return myProject; }

  public FileType getFileType() { return myFile.getFileType(); }

  public CharSequence getContentAsText() { return new String(myContent, myFile.getCharset()); }

  /** The tree the file type's language builds, or null for a file of no language. */
  public LighterAST getLighterAST() {
    FileType type = getFileType();
    return type instanceof LanguageFileType ? ((LanguageFileType)type).getLanguage().createLighterAST(getContentAsText()) : null;
  }
}
