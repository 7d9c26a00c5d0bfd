// Stand-in for the IDE platform's PsiTreeChangeEvent: a change in a file's syntax tree.
package com.intellij.psi;

public class PsiTreeChangeEvent {
  private final PsiFile myFile;

  public PsiTreeChangeEvent(PsiFile file) { myFile = file; }

  public PsiFile getFile() { return myFile; }
}
