// Stand-in for the IDE platform's PsiFile: the syntax tree of a file.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
  VirtualFile getVirtualFile();
  Project getProject();
}
