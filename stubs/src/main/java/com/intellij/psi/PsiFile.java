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

  /** The text of the file's document. */
  @Override
  default String getText() { return FileDocumentManager.getInstance().getDocument(getVirtualFile()).getText(); }

  /** The word (letters, digits, '_') the offset is in or just after, as a leaf; null where there is none. */
  default PsiElement findElementAt(int offset) {
    String text = getText();
    int start = offset, end = offset;
    while (start > 0 && isWordPart(text.charAt(start - 1))) start--;
    while (end < text.length() && isWordPart(text.charAt(end))) end++;
    TextRange range = new TextRange(start, end);
    return start == end ? null : new PsiElement() {
      @Override public PsiElement getFirstChild() { return null; }
      @Override public PsiElement getNextSibling() { return null; }
      @Override public TextRange getTextRange() { return range; }
      @Override public PsiFile getContainingFile() { return PsiFile.this; }
    };
  }

  private static boolean isWordPart(char c) { return Character.isLetterOrDigit(c) || c == '_'; }
}
