// Stand-in for the IDE platform's PsiFile: the syntax tree of a file.
package com.intellij.psi;

import com.intellij.lang.FileASTNode;
import com.intellij.lang.LighterAST;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;

public interface PsiFile extends PsiElement {
  VirtualFile getVirtualFile();
  Project getProject();

  @Override
  default PsiFile getContainingFile() { return this; }

  /** The root of the tree its file type's language builds from the file's text (a null lighter tree for no language). */
  default FileASTNode getNode() {
    return () -> {
      VirtualFile file = getVirtualFile();
      if (!(file.getFileType() instanceof LanguageFileType)) return null;
      try {
        return ((LanguageFileType)file.getFileType()).getLanguage().createLighterAST(new String(file.contentsToByteArray(), file.getCharset()));
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    };
  }

  /** The whole text of the file's document. */
  @Override
  default TextRange getTextRange() {
    Document document = FileDocumentManager.getInstance().getDocument(getVirtualFile());
    return new TextRange(0, document == null ? 0 : document.getTextLength());
  }
}
