// Stand-in for the IDE platform's PsiStructureViewFactory: a language plug-in's structure views (point lang.psiStructureViewFactory).
package com.intellij.lang;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.psi.PsiFile;

public interface PsiStructureViewFactory {
  /** Null when the file has no structure view. */
  StructureViewBuilder getStructureViewBuilder(PsiFile psiFile);
}
