package com.jetbrains.rdserver.codeInsight

import com.intellij.codeInsight.documentation.DocumentationManager
import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.jetbrains.ide.model.LookupSummaryInfo
import com.jetbrains.ide.model.SummaryInfoItem
import com.jetbrains.rdserver.editors.editableEntity
import com.jetbrains.rdserver.editors.textControlId

/** Sends the documentation of the element at an editor's caret to the frontend, on the editor's text control. */
class QuickDocHost(private val project: Project) {
    companion object {
        fun getInstance(project: Project): QuickDocHost = ServiceManager.getService(project, QuickDocHost::class.java)!!
    }

    /** Without an element or documentation, the one item sent holds none; an editor of no text control gets nothing. */
    fun fetchDocumentation(editor: Editor, psiFile: PsiFile) {
        val id = editor.textControlId() ?: return
        val textControl = editor.document.editableEntity()?.textControls?.get(id) ?: return
        val element = psiFile.findElementAt(editor.caretModel.offset)
        val doc = element?.let { DocumentationManager.getInstance(project).generateDocumentation(it, null) }
        textControl.quickDoc.fire(LookupSummaryInfo(listOf(SummaryInfoItem(doc, null)), false))
    }
}
