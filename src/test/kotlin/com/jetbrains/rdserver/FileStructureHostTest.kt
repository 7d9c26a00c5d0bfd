package com.jetbrains.rdserver

import com.intellij.ide.structureView.StructureView
import com.intellij.ide.structureView.StructureViewBuilder
import com.intellij.ide.structureView.StructureViewModel
import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.lang.LanguageExtensionPoint
import com.intellij.lang.PsiStructureViewFactory
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.jetbrains.ide.model.CodeStructureNavigateTo
import com.jetbrains.ide.model.CodeStructureTreeNode
import com.jetbrains.ide.model.codeStructureTreeModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import javax.swing.SwingUtilities

/** Plays a Groovy plug-in's structure view: the file, holding one node per `def` line. */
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
    StructureView {
      StructureViewModel {
        val text = FileDocumentManager.getInstance().getDocument(psiFile.virtualFile)!!.text
        val defs = Regex("def (\\w+)").findAll(text).map { Node(psiFile, it.groupValues[1], TextRange(it.range.first, it.range.last + 1), emptyList()) }
        Node(psiFile, psiFile.virtualFile.name, psiFile.textRange, defs.toList())
      }
    }
  }
}

class FileStructureHostTest {
  private fun CodeStructureTreeNode.short() = "$presentationLabel@$navigationTargetStartOffset$childrenIds"

  @Test
  fun `the selected file's structure is sent while the tool window is visible, resent on changes, and a picked node is navigated to`() =
    EditorsFixture("a.groovy" to "def one() {}\ndef two() {}\n", "b.txt" to "plain\n", started = true).use { f ->
      val bean = LanguageExtensionPoint<PsiStructureViewFactory>().apply { language = "Groovy"; implementationClass = DefStructure::class.java.name }
      ExtensionPointName.create<LanguageExtensionPoint<PsiStructureViewFactory>>("com.intellij.lang.psiStructureViewFactory").point.registerExtension(bean, f.project)
      val model = f.solution.codeStructureTreeModel

      val (id, _) = f.addTextControl("a.groovy")
      assertNull(model.treeNodes.valueOrNull)
      model.toolWindowVisible.set(true)
      val sent = model.treeNodes.valueOrNull!!
      assertEquals(f.file("a.groovy").path, sent.path.filePath)
      assertEquals(listOf("a.groovy@0[1, 2]", "one@0[]", "two@13[]"), sent.nodes.map { it.short() })
      assertEquals(listOf(3, 1, 2), sent.nodes.map { it.id })

      model.navigateTo.fire(CodeStructureNavigateTo(2, true))
      assertEquals(13, f.host.findEditor(id)!!.caretModel.offset)

      ApplicationManager.getApplication().runWriteAction { f.document("a.groovy").insertString(0, "def zero() {}\n") }
      SwingUtilities.invokeAndWait {}
      assertEquals(listOf("a.groovy@0[1, 2, 3]", "zero@0[]", "one@14[]", "two@27[]"), model.treeNodes.valueOrNull!!.nodes.map { it.short() })

      f.addTextControl("b.txt")
      assertEquals(f.file("b.txt").path to emptyList<CodeStructureTreeNode>(), model.treeNodes.valueOrNull!!.let { it.path.filePath to it.nodes })
    }
}
