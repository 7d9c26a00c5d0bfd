// Stand-in for the IDE platform's DaemonCodeAnalyzer: a restart runs the daemon later on the Swing thread over the open text editors.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DaemonCodeAnalyzer {
  public static final Topic<DaemonListener> DAEMON_EVENT_TOPIC = Topic.create("DAEMON_EVENT_TOPIC", DaemonListener.class);

  private final Project myProject;

  public DaemonCodeAnalyzer(Project project) { myProject = project; }

  public static DaemonCodeAnalyzer getInstance(Project project) { return project.getService(DaemonCodeAnalyzer.class); }

  /** Highlighting passes come from language plug-ins; with none, a run starts and finishes. */
  public void restart() {
    ApplicationManager.getApplication().invokeLater(() -> {
      List<FileEditor> editors = new ArrayList<>();
      for (FileEditor editor : FileEditorManager.getInstance(myProject).getAllEditors()) if (editor instanceof TextEditor) editors.add(editor);
      DaemonListener publisher = myProject.getMessageBus().syncPublisher(DAEMON_EVENT_TOPIC);
      publisher.daemonStarting(editors);
      publisher.daemonFinished(editors);
    }, o -> myProject.isDisposed());
  }

  public interface DaemonListener {
    default void daemonStarting(Collection<FileEditor> fileEditors) {}
    default void daemonFinished(Collection<FileEditor> fileEditors) {}
  }
}
