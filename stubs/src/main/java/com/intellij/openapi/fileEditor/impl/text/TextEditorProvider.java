// Stand-in for the IDE platform's TextEditorProvider: makes the text editor of a file.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

public class TextEditorProvider {
  public static TextEditorProvider getInstance() { return ApplicationManager.getApplication().getService(TextEditorProvider.class); }

  public String getEditorTypeId() { return "text-editor"; }

  /** Disposing the file editor disposes its editor. */
  public FileEditor createEditor(Project project, VirtualFile file) {
    EditorImpl editor = new EditorImpl(FileDocumentManager.getInstance().getDocument(file), project, file);
    TextEditorImpl textEditor = new TextEditorImpl(editor, file);
    Disposer.register(textEditor, editor.getDisposable());
    return textEditor;
  }

  private static class TextEditorImpl extends UserDataHolderBase implements TextEditor {
    private final Editor myEditor;
    private final VirtualFile myFile;

    TextEditorImpl(Editor editor, VirtualFile file) {
      myEditor = editor;
      myFile = file;
    }

    @Override public Editor getEditor() { return myEditor; }
    @Override public String getName() { return "Text"; }
    @Override public VirtualFile getFile() { return myFile; }
    /**
     * Empty here: the editor is freed only through Disposer.dispose on this object, which reaches
     * the child registered in createEditor; calling dispose() directly frees nothing.
     */
    @Override public void dispose() {}
  }
}
