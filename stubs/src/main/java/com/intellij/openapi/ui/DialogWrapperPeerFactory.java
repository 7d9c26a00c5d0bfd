// Stand-in for the IDE platform's DialogWrapperPeerFactory: the application service that makes dialog peers.
package com.intellij.openapi.ui;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.awt.Window;

public abstract class DialogWrapperPeerFactory {
  public static DialogWrapperPeerFactory getInstance() {
    return ApplicationManager.getApplication().getService(DialogWrapperPeerFactory.class);
  }

  public abstract DialogWrapperPeer createPeer(DialogWrapper wrapper, Project project, boolean canBeParent);
  public abstract DialogWrapperPeer createPeer(DialogWrapper wrapper, boolean canBeParent);
  public abstract DialogWrapperPeer createPeer(DialogWrapper wrapper, Component parent, boolean canBeParent);
  public abstract DialogWrapperPeer createPeer(DialogWrapper wrapper, boolean canBeParent, DialogWrapper.IdeModalityType modalityType);
  public abstract DialogWrapperPeer createPeer(DialogWrapper wrapper, Window owner, boolean canBeParent,
                                               DialogWrapper.IdeModalityType modalityType);
  public abstract DialogWrapperPeer createPeer(DialogWrapper wrapper, Project project, boolean canBeParent,
                                               DialogWrapper.IdeModalityType modalityType);
}
