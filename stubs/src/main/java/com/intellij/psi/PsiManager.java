// Stand-in for the IDE platform's PsiManager: one PSI file per file of the project (plain text, without children), changed with its document.
package com.intellij.psi;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PsiManager {
  private final Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new ConcurrentHashMap<>();
  private final List<PsiTreeChangeListener> myListeners = new CopyOnWriteArrayList<>();

  public PsiManager(Project project) { myProject = project; }

  public static PsiManager getInstance(Project project) { return project.getService(PsiManager.class); }

  /** Null for a directory or a file that is gone. */
  public PsiFile findFile(VirtualFile file) {
    if (!file.isValid() || file.isDirectory()) return null;
    return myFiles.computeIfAbsent(file, f -> {
      PsiFile psiFile = new PsiFile() {
        @Override public VirtualFile getVirtualFile() { return f; }
        @Override public Project getProject() { return myProject; }
        @Override public PsiElement getFirstChild() { return null; }
        @Override public PsiElement getNextSibling() { return null; }
        @Override public String toString() { return "PsiFile:" + f.getName(); }
      };
      Document document = FileDocumentManager.getInstance().getDocument(f);
      if (document != null) document.addDocumentListener(new DocumentListener() {
        @Override
        public void documentChanged(DocumentEvent event) {
          for (PsiTreeChangeListener listener : myListeners) listener.childrenChanged(new PsiTreeChangeEvent(psiFile));
        }
      }, myProject);
      return psiFile;
    });
  }

  /** The listener hears of each change of a PSI file made so far or later, until {@code parent} is disposed. */
  public void addPsiTreeChangeListener(PsiTreeChangeListener listener, Disposable parent) {
    myListeners.add(listener);
    Disposer.register(parent, () -> myListeners.remove(listener));
  }

  public boolean isInProject(PsiFile file) { return ProjectFileIndex.getInstance(myProject).isInContent(file.getVirtualFile()); }
}
