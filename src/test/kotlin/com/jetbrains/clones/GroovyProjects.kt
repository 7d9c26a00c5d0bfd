package com.jetbrains.clones

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ex.ProjectManagerEx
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
