// Stand-in for the IDE platform's Editor: a document with caret, selection, scrolling, markup, folding and inlays.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

/**
 * Declares fewer methods than the platform's editor, which also gives its settings and color
 * scheme.
 */
public interface Editor extends UserDataHolder {
  Document getDocument();
  Project getProject();
  boolean isDisposed();
  JComponent getComponent();
  CaretModel getCaretModel();
  SelectionModel getSelectionModel();
  ScrollingModel getScrollingModel();
  MarkupModel getMarkupModel();
  FoldingModel getFoldingModel();
  InlayModel getInlayModel();
  LogicalPosition offsetToLogicalPosition(int offset);
  int logicalPositionToOffset(LogicalPosition pos);
  VisualPosition offsetToVisualPosition(int offset);
  LogicalPosition visualToLogicalPosition(VisualPosition pos);
}
