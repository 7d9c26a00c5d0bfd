// Stand-in for the IDE platform's StructureViewComponent: here only its PSI listener registration.
package com.intellij.ide.structureView.newStructureView;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;

public class StructureViewComponent {
  /** Runs {@code onChange} on each PSI change in the project until {@code parent} is disposed. */
  public static void registerPsiListener(Project project, Disposable parent, Runnable onChange) {
    PsiManager.getInstance(project).addPsiTreeChangeListener(event -> onChange.run(), parent);
  }
}
