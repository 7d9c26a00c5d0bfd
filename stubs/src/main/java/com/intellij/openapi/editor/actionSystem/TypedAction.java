// Stand-in for the IDE platform's TypedAction: the editors' handler of typed characters.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.openapi.editor.SelectionModel;

public class TypedAction {
  private static final TypedAction INSTANCE = new TypedAction();

  /**
   * Replaces the selection (or inserts at the caret) with the character and puts the caret after it; after a letter,
   * digit or underscore it asks the project's auto-popup controller for completion. The caller runs it in a write command.
   */
  private final TypedActionHandler myHandler = (editor, c, dataContext) -> {
    SelectionModel selection = editor.getSelectionModel();
    int start = selection.getSelectionStart();
    editor.getDocument().replaceString(start, selection.getSelectionEnd(), String.valueOf(c));
    editor.getCaretModel().moveToOffset(start + 1);
    selection.removeSelection();
    if (Character.isJavaIdentifierPart(c) && editor.getProject() != null) {
      AutoPopupController.getInstance(editor.getProject()).scheduleAutoPopup(editor, CompletionType.BASIC, null);
    }
  };

  public static TypedAction getInstance() { return INSTANCE; }

  public TypedActionHandler getHandler() { return myHandler; }
}
