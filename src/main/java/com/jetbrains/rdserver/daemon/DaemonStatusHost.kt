/*
 * Mirrors the IDE code-analysis daemon's progress into the protocol model. A message-bus listener
 * subscribed at construction maps daemon start and finish events to IN_PROGRESS_LOCAL and
 * UP_TO_DATE. updateDaemonStatus then writes that state into the markup model of each solution
 * document whose path matches the file of an affected text editor.
 */
package com.jetbrains.rdserver.daemon

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.BackendDaemonStateEnum
import com.jetbrains.ide.model.RdMarkupModel
import com.jetbrains.ide.model.Solution

class DaemonStatusHost(project: Project, private val solution:Solution) {
  init {
    val messageBusConnection = project.messageBus.connect()
    messageBusConnection.subscribe(DaemonCodeAnalyzer.DAEMON_EVENT_TOPIC, object : DaemonCodeAnalyzer.DaemonListener {
      override fun daemonStarting(fileEditors: Collection<FileEditor>) {
        updateDaemonStatus(fileEditors, BackendDaemonStateEnum.IN_PROGRESS_LOCAL)
      }

      override fun daemonFinished(fileEditors: Collection<FileEditor>) {
        updateDaemonStatus(fileEditors, BackendDaemonStateEnum.UP_TO_DATE)
      }
    })
  }

  /**
   * Non-text editors, and editors whose document has no backing file, are skipped.
   */
  private fun updateDaemonStatus(fileEditors: Collection<FileEditor>, status: BackendDaemonStateEnum) {
    val fileDocumentManager = FileDocumentManager.getInstance()
    for (fileEditor in fileEditors) {
      if (fileEditor !is TextEditor) continue
      val editor = fileEditor.editor

      val vFile = fileDocumentManager.getFile(editor.document) ?: continue
      for (entityToUpdate in solution.editors.documents.entries) {
        if (entityToUpdate.key.filePath != vFile.path) continue

        // If the matched document's markup is unset or not an RdMarkupModel, break ends the scan
        // for this editor, so later entries with the same path are not checked.
        val markup = entityToUpdate.value.markup.getValueOrNull() as? RdMarkupModel ?: break

        markup.daemon.state.set(status)
      }
    }
  }
}
