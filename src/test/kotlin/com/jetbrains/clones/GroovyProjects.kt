package com.jetbrains.clones

import com.intellij.codeInspection.InspectionEngine
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ex.ProjectManagerEx
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.psi.PsiManager
import java.nio.file.Files

/** A class whose method [method] has a twenty-statement body over the variables [a] and [b], and a small other method. */
fun groovyClass(name: String, method: String, a: String, b: String) = """
class $name {
  def $method(List input) {
    def $a = 0
    def $b = []
${(1..18).joinToString("") { if (it % 2 == 0) "    $b.add($a * $it)\n" else "    $a = $a + input.size() - $it\n" }}  }

  int other$name(int n) {
    return n * n
  }
}
"""

/** Opens a project on a new folder holding the files (relative path to text). */
fun openProject(vararg files: Pair<String, String>): Project {
  val dir = Files.createTempDirectory("clones")
  for ((path, text) in files) dir.resolve(path).apply { parent.toFile().mkdirs() }.toFile().writeText(text)
  return ProjectManagerEx.getInstanceEx().loadAndOpenProject(dir.toString())
}

/** The two-file project: the same method body in both files, with other variable names. */
fun openTwoFileProject() = openProject("First.groovy" to groovyClass("First", "collect", "sum", "values"),
                                       "src/Second.groovy" to groovyClass("Second", "gather", "acc", "list"))

/** The project profile's instance of the duplicate inspection, enabled, with Groovy enabled unless [groovy] is false. */
fun duplicateInspection(project: Project, groovy: Boolean = true): DuplicateInspection {
  val profile = InspectionProjectProfileManager.getInstance(project).currentProfile
  profile.enableTool("Duplicates")
  return (profile.getUnwrappedTool("Duplicates", null) as DuplicateInspection).apply { state.findConfigurationByFileType("Groovy")!!.isEnabled = groovy }
}

/** The problems the profile's inspections find in the project's file. */
fun inspect(project: Project, path: String): List<ProblemDescriptor> =
  InspectionEngine.runInspectionsOnFile(PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByPath("${project.basePath}/$path")!!)!!, false)
