// Stand-in for the IDE platform's ShowIntentionsPass: the intentions available at an editor's caret.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

public class ShowIntentionsPass {
  public static class IntentionsInfo {
    public final List<IntentionAction> intentionsToShow = new ArrayList<>();
  }

  /** The registered intentions that say they are available in the file at the editor's caret, in registration order. */
  public static IntentionsInfo getActionsToShow(Editor editor, PsiFile psiFile) {
    IntentionsInfo info = new IntentionsInfo();
    for (IntentionAction action : IntentionAction.EP_NAME.getExtensionList()) {
      if (action.isAvailable(psiFile.getProject(), editor, psiFile)) info.intentionsToShow.add(action);
    }
    return info;
  }
}
