// Stand-in for the IDE platform's AutoPopupController: typing asks it to pop up completion.
package com.intellij.codeInsight;

import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiFile;

public class AutoPopupController {
  public AutoPopupController(Project project) {}

  public static AutoPopupController getInstance(Project project) { return project.getService(AutoPopupController.class); }

  /** The platform's own pops completion up in the editor's window; headless, there is none, so it shows nothing. */
  public void scheduleAutoPopup(Editor editor, CompletionType completionType, Condition<PsiFile> condition) {}
}
