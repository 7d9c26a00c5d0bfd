package com.jetbrains.rdserver

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.ex.ProjectManagerEx
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.ide.model.EditableEntity
import com.jetbrains.ide.model.EditableEntityPathId
import com.jetbrains.ide.model.OriginKind
import com.jetbrains.ide.model.RdVirtualSolution
import com.jetbrains.ide.model.Solution
import com.jetbrains.ide.model.SolutionModel
import com.jetbrains.ide.model.SolutionOpenStrategy
import com.jetbrains.ide.model.TextControlId
import com.jetbrains.ide.model.TextControlLocation
import com.jetbrains.ide.model.TextControlModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.plusAssign
import com.jetbrains.rdserver.editors.EditorsHost
import com.jetbrains.rdserver.startup.RdAppStarter
import com.jetbrains.rdserver.startup.StartedBackend
import java.io.File
import java.nio.file.Files

/**
 * A project opened on a temp folder holding [files], a frontend and a backend protocol connected
 * over loopback, and the frontend's solution with the project's editors host attached to it.
 * With [started], the frontend opens the solution on the started backend, which attaches all the project's hosts.
 */
class EditorsFixture(vararg files: Pair<String, String>, started: Boolean = false) : AutoCloseable {
  val lifetime = Lifetime.Eternal.createNestedDef()
  val dir: File = Files.createTempDirectory("w4").toFile().also { dir -> files.forEach { (name, text) -> File(dir, name).writeText(text) } }
  private val opened = if (started) StartedBackend.open(RdVirtualSolution(dir.path)) else null
  val project = opened?.second ?: ProjectManagerEx.getInstanceEx().loadAndOpenProject(dir.path)
  private val protocols = ProtocolPair().also { pair -> lifetime += { pair.close() } }
  val backend = protocols.backend
  val frontend = protocols.frontend
  val solution = opened?.first ?: Solution(SolutionOpenStrategy(RdVirtualSolution(dir.path))).also {
    SolutionModel.create(lifetime, frontend).solutions[1] = it
    RdAppStarter.getInstance().solutions[project.basePath] = it // the project's solution, as the starter records it
  }
  val host: EditorsHost = EditorsHost.getInstance(project).also { if (opened == null) it.attach(solution) }

  fun file(name: String): VirtualFile = LocalFileSystem.getInstance().findFileByPath(File(dir, name).path)!!
  fun document(name: String): Document = FileDocumentManager.getInstance().getDocument(file(name))!!
  fun entityId(name: String) = EditableEntityPathId(file(name).path)

  /** The frontend opens a document for the file. */
  fun addDocument(name: String) = EditableEntity(null).also { solution.editors.documents[entityId(name)] = it }

  /** The frontend opens a tab for the file (and its document, if not open yet). */
  fun addTextControl(name: String): Pair<TextControlId, TextControlModel> {
    val entity = solution.editors.documents[entityId(name)] ?: addDocument(name)
    val id = TextControlId(entityId(name), 0)
    return id to TextControlModel(id.documentId, OriginKind.Frontend, TextControlLocation.EditorTab).also { entity.textControls[id] = it }
  }

  override fun close() {
    RdAppStarter.getInstance().solutions.remove(project.basePath)
    Disposer.dispose(project)
    lifetime.terminate()
    dir.deleteRecursively()
  }
}
