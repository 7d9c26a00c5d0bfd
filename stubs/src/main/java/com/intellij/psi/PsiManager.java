// Stand-in for the IDE platform's PsiManager: one PSI file per file of the project (plain text, without children).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiManager {
  private final Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new ConcurrentHashMap<>();

  public PsiManager(Project project) { myProject = project; }

  public static PsiManager getInstance(Project project) { return project.getService(PsiManager.class); }

  /** Null for a directory or a file that is gone. */
  public PsiFile findFile(VirtualFile file) {
    if (!file.isValid() || file.isDirectory()) return null;
    return myFiles.computeIfAbsent(file, f -> new PsiFile() {
      @Override public VirtualFile getVirtualFile() { return f; }
      @Override public Project getProject() { return myProject; }
      @Override public PsiElement getFirstChild() { return null; }
      @Override public PsiElement getNextSibling() { return null; }
      @Override public String toString() { return "PsiFile:" + f.getName(); }
    });
  }
}
