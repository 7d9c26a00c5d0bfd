// Stand-in for the IDE platform's PsiDocumentManager: the PSI file of a document.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiDocumentManager {
  private final Project myProject;

  private PsiDocumentManager(Project project) { myProject = project; }

  public static PsiDocumentManager getInstance(Project project) { return new PsiDocumentManager(project); }

  /** Null for a document of no file. */
  public PsiFile getPsiFile(Document document) {
    VirtualFile file = FileDocumentManager.getInstance().getFile(document);
    return file == null ? null : PsiManager.getInstance(myProject).findFile(file);
  }

  /** PSI here follows its document as it changes, so no document is ever left uncommitted: nothing to do. */
  public void commitAllDocuments() {}

  /** The PSI reads its document's text as it is, so there is nothing to bring up to date. */
  public void commitDocument(Document document) {}
}
