package com.jetbrains.rdserver.codeInsight

import com.intellij.lang.documentation.DocumentationProvider
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.jetbrains.rdserver.EditorsFixture
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** A documentation provider as a language plug-in would register it: a word's documentation is its length; a lookup item's word is its element. */
class WordDocs : DocumentationProvider {
  override fun generateDoc(element: PsiElement, originalElement: PsiElement?) = "${element.text}: ${element.text.length} letters"

  override fun getDocumentationElementForLookupItem(psiManager: PsiManager, obj: Any, element: PsiElement?) = object : PsiElement {
    override fun getFirstChild() = null
    override fun getNextSibling() = null
    override fun getTextRange() = null
    override fun getText() = obj as String
  }

  companion object {
    /** Registers the provider until the returned disposable is disposed. */
    fun register() = Disposer.newDisposable().also {
      ExtensionPointName.create<DocumentationProvider>("com.intellij.documentationProvider").point.registerExtension(WordDocs(), it)
    }
  }
}

class QuickDocHostTest {
  @Test
  fun `the quick-doc action sends the documentation of the word at the caret to the editor's text control`() =
    EditorsFixture("a.txt" to "alpha beta\n").use { f ->
      val (id, control) = f.addTextControl("a.txt")
      val editor = f.host.findEditor(id)!!
      editor.caretModel.moveToOffset(8)
      val docs = mutableListOf<String?>()
      control.quickDoc.advise(f.lifetime) { docs += it.items.single().documentation }
      val context = DataContext { mapOf("project" to f.project, "editor" to editor)[it] }
      val quickDoc = { ActionManager.getInstance().getAction("RiderQuickDocAction").actionPerformed(AnActionEvent.createFromDataContext("", null, context)) }

      quickDoc()
      val plugin = WordDocs.register()
      quickDoc()
      Disposer.dispose(plugin)
      assertEquals(listOf(null, "beta: 4 letters"), docs)
    }
}
