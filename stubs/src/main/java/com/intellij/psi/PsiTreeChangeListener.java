// Stand-in for the IDE platform's PsiTreeChangeListener.
package com.intellij.psi;

public interface PsiTreeChangeListener {
  void childrenChanged(PsiTreeChangeEvent event);
}
