/*
 * Offers a quick fix that leads from a reported clone to its copies. It opens the problem's file,
 * builds a list popup over the clone's duplicates shown as file name and line, places it at that
 * editor, and opens each chosen fragment with its range selected.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.jetbrains.clones.configuration.PluginLabels
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment
import javax.swing.DefaultListCellRenderer
import javax.swing.ListCellRenderer

/**
 * Lets the user pick one of the clone's duplicates in a popup at the problem's editor, and opens it with its range selected.
 */
class ShowDuplicatesLikeThisFix(val textClone: TextClone) : LocalQuickFix {
  override fun getFamilyName() = PluginLabels.getMessage("duplicate.inspection.fix.show.family")

  /**
   * Runs outside a write action; it only opens editors and shows a popup.
   */
  override fun startInWriteAction() = false

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    val editors = FileEditorManager.getInstance(project)
    val editor = editors.openTextEditor(OpenFileDescriptor(project, descriptor.psiElement.containingFile.virtualFile), true) ?: return
    val label = DefaultListCellRenderer()
    val renderer = ListCellRenderer<TextFragment> { list, fragment, index, selected, focused ->
      val line = FileDocumentManager.getInstance().getDocument(fragment.file)!!.getLineNumber(fragment.range.startOffset) + 1
      label.getListCellRendererComponent(list, "${fragment.file.name}:$line", index, selected, focused)
    }
    JBPopupFactory.getInstance().createListPopup(familyName, textClone.duplicates, renderer) { chosen ->
      for (fragment in chosen) {
        // The descriptor puts the caret at the fragment's start, and the selection then covers the
        // fragment's whole range.
        editors.openTextEditor(OpenFileDescriptor(project, fragment.file, fragment.range.startOffset), true)
          ?.selectionModel?.setSelection(fragment.range.startOffset, fragment.range.endOffset)
      }
    }.showInBestPositionFor(editor)
  }
}
