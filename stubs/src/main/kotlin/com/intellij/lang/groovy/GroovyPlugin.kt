// Stand-in for the Groovy language plug-in's documentation, intention and structure view (stubs' META-INF/plugin.xml registers them).
package com.intellij.lang.groovy

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.ide.structureView.StructureView
import com.intellij.ide.structureView.StructureViewBuilder
import com.intellij.ide.structureView.StructureViewModel
import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.lang.PsiStructureViewFactory
import com.intellij.lang.documentation.DocumentationProvider
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

/** A word's documentation is its length; a lookup item's word is its element. */
class WordDocs : DocumentationProvider {
  /**
   * Unlike the Groovy plug-in's documentation of a declaration, this gives only the element's text
   * and its length, so foo yields "foo: 3 letters".
   */
  override fun generateDoc(element: PsiElement, originalElement: PsiElement?) = "${element.text}: ${element.text.length} letters"

  override fun getDocumentationElementForLookupItem(psiManager: PsiManager, obj: Any, element: PsiElement?) = object : PsiElement {
    override fun getFirstChild() = null
    override fun getNextSibling() = null
    override fun getTextRange() = null
    override fun getText() = obj as String
  }
}

/** Upper-cases the word at the caret. */
class UpperCaseWord : IntentionAction {
  private fun word(editor: Editor) = Regex("\\w+").findAll(editor.document.text).firstOrNull { editor.caretModel.offset in it.range.first..it.range.last + 1 }

  override fun getText() = "Upper-case word"
  override fun isAvailable(project: Project, editor: Editor, file: PsiFile) = word(editor) != null
  override fun invoke(project: Project, editor: Editor, file: PsiFile) {
    val word = word(editor)!!
    editor.document.replaceString(word.range.first, word.range.last + 1, word.value.uppercase())
  }
}

/** The file, holding one node per `def` line. */
class DefStructure : PsiStructureViewFactory {
  private class Node(val file: PsiFile, val name: String, val range: TextRange, val children: List<Node>) : StructureViewTreeElement {
    override fun getValue() = object : PsiElement {
      override fun getFirstChild() = null
      override fun getNextSibling() = null
      override fun getTextRange() = range
    }
    override fun getPresentation() = object : ItemPresentation {
      override fun getPresentableText() = name
      override fun getIcon(unused: Boolean) = null
    }
    override fun getChildren() = children.toTypedArray<StructureViewTreeElement>()
    override fun navigate(requestFocus: Boolean) = OpenFileDescriptor(file.project, file.virtualFile, range.startOffset).navigate(requestFocus)
  }

  override fun getStructureViewBuilder(psiFile: PsiFile) = StructureViewBuilder { _, _ ->
    object : StructureView {
      override fun getTreeModel() = StructureViewModel {
        val text = FileDocumentManager.getInstance().getDocument(psiFile.virtualFile)!!.text
        // The Groovy plug-in builds its view from parsed code; here every "def name" match in the
        // raw text, comments and strings too, becomes a flat leaf under the file node.
        val defs = Regex("def (\\w+)").findAll(text).map { Node(psiFile, it.groupValues[1], TextRange(it.range.first, it.range.last + 1), emptyList()) }
        Node(psiFile, psiFile.virtualFile.name, psiFile.textRange, defs.toList())
      }
      override fun dispose() {}
    }
  }
}
