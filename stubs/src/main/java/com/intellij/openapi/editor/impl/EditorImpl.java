// Stand-in for the IDE platform's EditorImpl: a headless editor of a document, alive until its disposable is disposed.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.FoldingModel;
import com.intellij.openapi.editor.InlayModel;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.VisualPosition;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class EditorImpl extends UserDataHolderBase implements EditorEx {
  private final Document myDocument;
  private final Project myProject;
  private final VirtualFile myFile;
  private volatile boolean myDisposed;
  private final Disposable myDisposable = () -> myDisposed = true;
  private final CaretModel myCaretModel;
  private final SelectionModel mySelectionModel;
  private final ScrollingModelImpl myScrollingModel = new ScrollingModelImpl(this);
  private final MarkupModelImpl myMarkupModel;
  private final FoldingModelImpl myFoldingModel = new FoldingModelImpl(this);
  private final InlayModelImpl myInlayModel = new InlayModelImpl(this);
  private JComponent myComponent;

  public EditorImpl(Document document, Project project, VirtualFile file) {
    myDocument = document;
    myProject = project;
    myFile = file;
    myCaretModel = new CaretModel(this, myDisposable);
    mySelectionModel = new SelectionModel(this);
    myMarkupModel = new MarkupModelImpl(document);
  }

  public Disposable getDisposable() { return myDisposable; }

  public void throwDisposalError(String msg) { throw new IllegalStateException(msg); }

  @Override public boolean isDisposed() { return myDisposed; }
  @Override public Document getDocument() { return myDocument; }
  @Override public Project getProject() { return myProject; }
  @Override public VirtualFile getVirtualFile() { return myFile; }
  @Override public CaretModel getCaretModel() { return myCaretModel; }
  @Override public SelectionModel getSelectionModel() { return mySelectionModel; }
  @Override public ScrollingModel getScrollingModel() { return myScrollingModel; }
  @Override public MarkupModel getMarkupModel() { return myMarkupModel; }
  @Override public FoldingModel getFoldingModel() { return myFoldingModel; }
  @Override public InlayModel getInlayModel() { return myInlayModel; }

  @Override
  public synchronized JComponent getComponent() {
    if (myComponent == null) myComponent = new EditorComponent();
    return myComponent;
  }

  @Override
  public LogicalPosition offsetToLogicalPosition(int offset) {
    int line = myDocument.getLineNumber(offset);
    // The column counts characters, so a tab is one column, whereas the platform's EditorImpl
    // expands tabs to the tab size in logical columns.
    return new LogicalPosition(line, offset - myDocument.getLineStartOffset(line));
  }

  /** A column past the line's end gives the line's end; a line past the last gives the text's end. */
  @Override
  public int logicalPositionToOffset(LogicalPosition pos) {
    if (pos.line >= myDocument.getLineCount()) return myDocument.getTextLength();
    // The column is added to the line start as a count of characters, with none of the platform's
    // tab expansion.
    return Math.min(myDocument.getLineStartOffset(pos.line) + pos.column, myDocument.getLineEndOffset(pos.line));
  }

  /** Nothing is folded or wrapped on screen in this headless editor, so what is shown is the logical text. */
  @Override
  public VisualPosition offsetToVisualPosition(int offset) {
    LogicalPosition pos = offsetToLogicalPosition(offset);
    return new VisualPosition(pos.line, pos.column);
  }

  @Override
  public LogicalPosition visualToLogicalPosition(VisualPosition pos) { return new LogicalPosition(pos.line, pos.column); }

  /** The editor's component answers the editor as its data. */
  private class EditorComponent extends JPanel implements DataProvider {
    @Override
    public Object getData(String dataId) { return CommonDataKeys.EDITOR.getName().equals(dataId) ? EditorImpl.this : null; }
  }

  @Override
  public String toString() { return "EditorImpl[" + myFile + "]"; }
}
