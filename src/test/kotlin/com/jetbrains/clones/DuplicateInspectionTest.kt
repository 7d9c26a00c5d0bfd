/*
 * Drives the duplicate inspection through Groovy projects opened on temp folders. Each test builds
 * a project with the shared helpers, gets the profile's instance of the tool, and adjusts its
 * Groovy configuration or global scope. It then checks the problems reported for one file. The
 * last test runs the tool's XML settings round trip without a project.
 */
package com.jetbrains.clones

import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.module.ModuleManager
import com.jetbrains.clones.configuration.RestrictedDuplicateScope
import com.jetbrains.clones.core.postprocessing.getDuplicateWeight
import com.jetbrains.clones.languagescope.common.HideDuplicatesFix
import com.jetbrains.clones.languagescope.common.ShowDuplicatesLikeThisFix
import org.jdom.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DuplicateInspectionTest {
  /**
   * The last fix of a reported problem is expected to be the hide fix, which carries the clone;
   * the cast throws if it is not.
   */
  private val ProblemDescriptor.clone get() = (fixes.last() as HideDuplicatesFix).textClone

  @Test
  fun `the inspection reports a method body shared with another file, with both fixes`() {
    val project = openTwoFileProject()
    duplicateInspection(project)
    val problem = inspect(project, "First.groovy").single()
    val text = groovyClass("First", "collect", "sum", "values")
    // The expected range runs from the method's first statement, "def sum", to the end of its last
    // statement, just before the newline that precedes the closing brace.
    assertEquals(text.indexOf("def sum") until text.indexOf("\n  }\n\n  int"), problem.textRangeInElement.let { it.startOffset until it.endOffset })
    assertEquals(listOf("Second.groovy"), problem.clone.duplicates.map { it.file.name })
    assertEquals(listOf(ShowDuplicatesLikeThisFix::class, HideDuplicatesFix::class), problem.fixes.map { it::class })
  }

  @Test
  fun `hiding raises the minimum size above the clone, undo and redo switch it back and forth`() {
    val project = openTwoFileProject()
    val configuration = duplicateInspection(project).state.findConfigurationByFileType("Groovy")!!
    val problem = inspect(project, "First.groovy").single()
    // The clone's weight under the fix's scope; hiding should set minSize to one above it.
    val weight = getDuplicateWeight(project, (problem.fixes.last() as HideDuplicatesFix).duplicateScope, problem.clone.main)
    problem.fixes.last().applyFix(project, problem)
    assertEquals(weight + 1, configuration.minSize)
    assertEquals(0, inspect(project, "First.groovy").size)
    UndoManager.getInstance(project).undo(null)
    // Undo brings minSize back to 50, the value this test expects before hiding, and the problem
    // is reported again.
    assertEquals(listOf(50, 1), listOf(configuration.minSize, inspect(project, "First.groovy").size))
    UndoManager.getInstance(project).redo(null)
    assertEquals(0, inspect(project, "First.groovy").size)
  }

  @Test
  fun `each scope restriction keeps the duplicates in its reach`() {
    val project = openProject("app/App.groovy" to groovyClass("App", "f", "a", "b") + groovyClass("Twin", "g", "c", "d"),
                              "lib/Lib.groovy" to groovyClass("Lib", "h", "e", "f"), "other/Other.groovy" to groovyClass("Other", "i", "g", "h"))
    val modules = ModuleManager.getInstance(project)
    // Three modules are created but only app and lib are kept; app depends on lib, and other stays
    // unrelated.
    val (app, lib) = listOf("app", "lib", "other").map { modules.newModule(it, "${project.basePath}/$it") }
    app.dependencies.add(lib)
    val tool = duplicateInspection(project)
    // Each scope value is set on the shared global settings in turn, the file is re-inspected, and
    // the sorted duplicate file names of every problem are recorded.
    val reach = RestrictedDuplicateScope.values().associateWith { scope ->
      tool.state.globalSettings.scope = scope
      inspect(project, "app/App.groovy").map { problem -> problem.clone.duplicates.map { it.file.name }.sorted() }
    }
    // App.groovy holds App and Twin, so each scope yields two problems; DEPENDED_MODULES, for
    // example, reaches App.groovy and lib's Lib.groovy but not other's Other.groovy.
    assertEquals(mapOf(RestrictedDuplicateScope.EVERYWHERE to List(2) { listOf("App.groovy", "Lib.groovy", "Other.groovy") },
                       RestrictedDuplicateScope.SAME_FILE to List(2) { listOf("App.groovy") },
                       RestrictedDuplicateScope.SAME_MODULE to List(2) { listOf("App.groovy") },
                       RestrictedDuplicateScope.DEPENDED_MODULES to List(2) { listOf("App.groovy", "Lib.groovy") }), reach)
  }

  @Test
  fun `a clone lighter than the minimum size or of a disabled language is not reported`() {
    val project = openTwoFileProject()
    val configuration = duplicateInspection(project, groovy = false).state.findConfigurationByFileType("Groovy")!!
    assertEquals(0, inspect(project, "First.groovy").size)
    configuration.isEnabled = true
    val problem = inspect(project, "First.groovy").single()
    // With minSize equal to the clone's weight the clone is still reported; one more and it is
    // not.
    configuration.minSize = getDuplicateWeight(project, (problem.fixes.last() as HideDuplicatesFix).duplicateScope, problem.clone.main)
    assertEquals(1, inspect(project, "First.groovy").size)
    configuration.minSize++
    assertEquals(0, inspect(project, "First.groovy").size)
  }

  @Test
  fun `the settings round-trip through the profile's XML`() {
    val tool = DuplicateInspection()
    tool.state.globalSettings.scope = RestrictedDuplicateScope.SAME_MODULE
    tool.state.findConfigurationByFileType("Groovy")!!.apply { minSize = 77; isEnabled = true }
    // Settings are written into a bare element and read back by a fresh instance.
    val node = Element("inspection_tool").also { tool.writeSettings(it) }
    val read = DuplicateInspection().apply { readSettings(node) }
    val groovy = read.state.findConfigurationByFileType("Groovy")!!
    assertEquals(listOf(RestrictedDuplicateScope.SAME_MODULE, 77, true), listOf(read.state.globalSettings.scope, groovy.minSize, groovy.isEnabled))
  }
}
