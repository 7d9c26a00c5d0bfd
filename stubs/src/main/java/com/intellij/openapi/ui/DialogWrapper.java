// Stand-in for the IDE platform's DialogWrapper: a dialog shown through the peer that the peer factory service makes.
package com.intellij.openapi.ui;

import com.intellij.CommonBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import javax.swing.*;
import java.awt.BorderLayout;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  public enum IdeModalityType { IDE, PROJECT, MODELESS }

  /** A "do not ask again" choice offered with a message (no member is called). */
  public interface DoNotAskOption {}

  private final DialogWrapperPeer myPeer;
  private final Disposable myDisposable = Disposer.newDisposable("DialogWrapper");
  private int myExitCode = CANCEL_EXIT_CODE;

  protected DialogWrapper(Project project, boolean canBeParent) {
    myPeer = DialogWrapperPeerFactory.getInstance().createPeer(this, project, canBeParent, IdeModalityType.IDE);
  }

  protected abstract JComponent createCenterPanel();

  /** Content pane: center panel in the center; error label and OK/Cancel buttons in the south. */
  protected void init() {
    JPanel buttons = new JPanel();
    buttons.add(button(CommonBundle.getOkButtonText(), this::doOKAction));
    buttons.add(button(CommonBundle.getCancelButtonText(), this::doCancelAction));
    JPanel south = new JPanel(new BorderLayout());
    south.add(new JLabel(), BorderLayout.CENTER);
    south.add(buttons, BorderLayout.SOUTH);
    JPanel root = new JPanel(new BorderLayout());
    JComponent center = createCenterPanel();
    if (center != null) root.add(center, BorderLayout.CENTER);
    root.add(south, BorderLayout.SOUTH);
    myPeer.setContentPane(root);
  }

  private static JButton button(String text, Runnable action) {
    JButton button = new JButton(text);
    button.addActionListener(e -> action.run());
    return button;
  }

  public String getTitle() { return myPeer.getTitle(); }

  public void setTitle(String title) { myPeer.setTitle(title); }

  /** Shows the dialog through its peer; a modal peer returns once the dialog is closed. */
  public void show() { myPeer.show(); }

  protected void doOKAction() { close(OK_EXIT_CODE); }

  public void doCancelAction() { close(CANCEL_EXIT_CODE); }

  /** Records the exit code and disposes the dialog. */
  public void close(int exitCode) {
    if (Disposer.isDisposed(myDisposable)) return;
    myExitCode = exitCode;
    Disposer.dispose(myDisposable);
  }

  public int getExitCode() { return myExitCode; }

  public Disposable getDisposable() { return myDisposable; }
}
