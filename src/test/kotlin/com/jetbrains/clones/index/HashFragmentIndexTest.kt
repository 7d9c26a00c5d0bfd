/*
 * Exercises the Groovy hash-fragment index end to end. Files are parsed into lighter ASTs, a
 * duplicate processor cuts them into hashed fragments, and the index maps each hash to the text
 * ranges that hold it. The tests cover which files get indexed, how anonymization options and
 * noise tokens affect hashes and weights, and the key and value externalizers. Options come from
 * shared persisted settings, so tests that change them restore them in finally and rebuild the
 * index afterwards.
 */
package com.jetbrains.clones.index

import com.intellij.lang.groovy.GroovyLanguage
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.indexing.FileContent
import com.jetbrains.clones.core.DuplicateProcessor
import com.jetbrains.clones.core.HashedFragment
import com.jetbrains.clones.groovyClass
import com.jetbrains.clones.languagescope.DuplicateScopeExtension
import com.jetbrains.clones.languagescope.common.CommonDuplicateIndexConfiguration
import com.jetbrains.clones.openProject
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

class HashFragmentIndexTest {
  /**
   * Resolves a path under the project's base directory; the !! fails the test at once when the
   * file is absent.
   */
  private fun Project.file(path: String) = LocalFileSystem.getInstance().findFileByPath("$basePath/$path")!!

  private fun fragments(project: Project, file: VirtualFile): List<HashedFragment> {
    // Parses the file's current bytes into a lighter AST, then lets the scope extension build the
    // processor. The !! fails the test when no scope takes the file.
    val ast = FileContent(file, project, file.contentsToByteArray()).lighterAST!!
    return DuplicateScopeExtension.createDuplicateProcessor(project, file, ast)!!.findFragments()
  }

  private fun hashes(text: String): List<HashedFragment> {
    val project = openProject()
    val scope = DuplicateScopeExtension.findAllDuplicateScopes().single()
    // Parses text directly as Groovy with the single registered scope, so nothing needs to be on
    // disk; the project's base directory is passed as the file.
    return DuplicateProcessor(project, GroovyLanguage.INSTANCE.createLighterAST(text), project.file(""), scope).findFragments()
  }

  @Test
  fun `the index finds a method body's fragments in both files`() {
    val project = openProject("First.groovy" to groovyClass("First", "collect", "sum", "values"),
                              "src/Second.groovy" to groovyClass("Second", "gather", "acc", "list"))
    val first = project.file("First.groovy")
    val second = project.file("src/Second.groovy")
    val shared = fragments(project, first).filter { fragment ->
      val found = HashFragmentIndex.findTextRanges(project, fragment.info.hash)
      // Ranges found in Second are read back and renamed acc to sum and list to values, so an
      // anonymized match must then read exactly like the fragment in First.
      val inSecond = found.filter { it.file == second }.map { it.range.text(second).replace("acc", "sum").replace("list", "values") }
      // The fragment's own range must be in the index under its hash.
      assertTrue(found.any { it.file == first && it.range == fragment.range })
      inSecond.isNotEmpty().also { if (it) assertEquals(listOf(fragment.range.text(first)), inSecond) }
    }
    // Both classes come from the same template with different names, so more than ten body
    // fragments are expected to match across the files.
    assertTrue(shared.size > 10, "shared: ${shared.size}")

    val settings = CommonDuplicateIndexConfiguration("Groovy")
    settings.anonymizeIdentifiers = false
    try {
      // Changing the option alone leaves stored data as it was: until a rebuild, the old hash
      // still finds Second.
      assertTrue(HashFragmentIndex.findTextRanges(project, shared[0].info.hash).any { it.file == second }, "not rebuilt yet")
      HashFragmentIndex.requestRebuild()
      // After the rebuild, hashes include identifier text, so none of the old anonymized hashes is
      // found anywhere, not even in First.
      assertTrue(shared.all { fragment -> HashFragmentIndex.findTextRanges(project, fragment.info.hash).isEmpty() })
    }
    finally {
      settings.anonymizeIdentifiers = true
      // Restores the option and rebuilds so later tests see the anonymized index.
      HashFragmentIndex.requestRebuild()
    }
  }

  /**
   * Cuts the range out of the file's decoded bytes, so the offsets are taken as character offsets
   * of that text.
   */
  private fun TextRange.text(file: VirtualFile) = String(file.contentsToByteArray()).substring(startOffset, endOffset)

  @Test
  fun `a file is indexed when it is content, not generated, small, no test unless enabled, of a scope's language`() {
    val text = groovyClass("A", "a", "x", "y")
    val project = openProject("src/A.groovy" to text, "generated/B.groovy" to text, "src/test/C.groovy" to text, "notes.txt" to text)
    val outside = openProject("D.groovy" to text).file("D.groovy")
    // Only src/A.groovy qualifies. The generated folder, the test folder, a text file and a file
    // of another project are all refused.
    assertEquals(listOf(true, false, false, false, false),
                 listOf("src/A.groovy", "generated/B.groovy", "src/test/C.groovy", "notes.txt").map { isIndexed(project, project.file(it)) } +
                 isIndexed(project, outside))
    val testEnable = Registry.get("duplicates.index.file.test.enable")
    val maxSize = Registry.get("duplicates.index.file.maxSize")
    try {
      testEnable.setValue("true")
      assertTrue(isIndexed(project, project.file("src/test/C.groovy")))
      // Setting the limit to the file's own length is already enough to exclude it.
      maxSize.setValue(text.length.toString())
      assertFalse(isIndexed(project, project.file("src/A.groovy")))
    }
    finally {
      // Registry values are global, so both are reset even when an assertion fails.
      testEnable.resetToDefault()
      maxSize.resetToDefault()
    }
  }

  @Test
  fun `a body lighter than the window gives no fragment`() {
    // With two statements the body weighs less than the window of 15 and yields no fragment; one
    // more statement makes it heavy enough for exactly one.
    assertEquals(emptyList<HashedFragment>(), hashes("class A {\n  int f(int n) {\n    def m = n * 2\n    return m + n\n  }\n}\n"))
    assertEquals(1, hashes("class A {\n  int f(int n) {\n    def m = n * 2\n    println(m)\n    return m + n\n  }\n}\n").size)
  }

  @Test
  fun `anonymized leaves hash by their type, others by their text`() {
    val one = hashes(groovyClass("A", "f", "sum", "values")).map { it.info }
    // Renaming the locals leaves every hash unchanged while identifiers are anonymized.
    assertEquals(one, hashes(groovyClass("A", "f", "acc", "list")).map { it.info })
    val settings = CommonDuplicateIndexConfiguration("Groovy")
    settings.anonymizeIdentifiers = false
    try {
      // With anonymization off, the renamed text hashes differently. The fragment count stays the
      // same, so the option changes hashes but not weights.
      assertNotEquals(one, hashes(groovyClass("A", "f", "acc", "list")).map { it.info })
      assertEquals(one.size, hashes(groovyClass("A", "f", "sum", "values")).size)
    }
    finally {
      settings.anonymizeIdentifiers = true
    }
  }

  @Test
  fun `whitespace, comments and punctuation noise add neither hash nor weight`() {
    val plain = groovyClass("A", "f", "sum", "values")
    // Adds blank lines, line comments, semicolons and block comments around statements without
    // touching any counted token.
    val noisy = plain.replace("\n    ", "\n\n    // note\n    ").replace(")\n", ");   /* end */\n")
    assertEquals(hashes(plain).map { it.info }, hashes(noisy).map { it.info })
  }

  @Test
  fun `the externalizers round-trip`() {
    val bytes = ByteArrayOutputStream()
    DataOutputStream(bytes).use {
      LongKeyDescriptor.save(it, -42L)
      TextRangesExternalizer.save(it, listOf(TextRange(3, 9), TextRange(12, 12)))
    }
    val input = DataInputStream(ByteArrayInputStream(bytes.toByteArray()))
    assertEquals(-42L, LongKeyDescriptor.read(input))
    // Values come back in the order they were written, including the empty range.
    assertEquals(listOf(TextRange(3, 9), TextRange(12, 12)), TextRangesExternalizer.read(input))
  }
}
