// Stand-in for the IDE platform's TextEditorPsiDataProvider: an editor's caret and PSI file as context data.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

public class TextEditorPsiDataProvider {
  public Object getData(String dataId, Editor editor, Caret caret) {
    if (CommonDataKeys.CARET.getName().equals(dataId)) return caret;
    // Only the caret and PSI file ids are answered here; the platform's provider also answers
    // other ids, such as the PSI element at the caret.
    if (!CommonDataKeys.PSI_FILE.getName().equals(dataId) || editor.getProject() == null) return null;
    VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
    return file == null ? null : PsiManager.getInstance(editor.getProject()).findFile(file);
  }
}
