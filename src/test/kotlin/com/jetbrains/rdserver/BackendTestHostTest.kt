/*
 * Tests the test-support model that a frontend uses to steer the started backend. It covers a sync
 * impulse that flushes event-thread work, a VFS refresh for a path, test-mode flags mirrored from
 * a list, and enabling inspections by short name. The assertion right after each change shows that
 * the change has already taken effect on the backend.
 */
package com.jetbrains.rdserver

import com.intellij.codeInspection.InspectionProfileEntry
import com.intellij.codeInspection.LocalInspectionEP
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.testFramework.TestModeFlags
import com.jetbrains.ide.model.RdVirtualSolution
import com.jetbrains.ide.model.TestModeBooleanFlag
import com.jetbrains.ide.model.TestModeStringFlag
import com.jetbrains.ide.model.TestModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.startup.StartedBackend
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.SwingUtilities

/**
 * An empty inspection whose class name is registered below as the implementation behind the Sample
 * short name.
 */
class SampleInspection : InspectionProfileEntry()

class BackendTestHostTest {
  private val test = TestModel.create(Lifetime.Eternal, StartedBackend.frontend)

  @Test
  fun `sync impulse, refresh and test-mode flags`(@TempDir dir: File) {
    var ran = false
    SwingUtilities.invokeLater { ran = true }
    // Returns only after the runnable queued above has run, so the impulse waits for earlier
    // event-thread work.
    test.syncImpulse.sync(Unit)
    assertTrue(ran)

    // Written through java.io, so the VFS is not told about it; the refresh is what makes it
    // findable.
    val file = File(dir, "new.txt").apply { writeText("") }
    test.refreshVFS.sync(file.path)
    assertNotNull(LocalFileSystem.getInstance().findFileByPath(file.path))

    test.testModeFlags.add(TestModeBooleanFlag("w6.on", true))
    test.testModeFlags.add(TestModeStringFlag("w6.name", "x"))
    // Each flag is set under the key of its name, with its typed value.
    assertEquals(true, TestModeFlags.get(Key.findKeyByName("w6.on")))
    assertEquals("x", TestModeFlags.get(Key.findKeyByName("w6.name")))
    // Clearing the list unsets the flags again.
    test.testModeFlags.clear()
    assertNull(TestModeFlags.get(Key.findKeyByName("w6.on")))
  }

  @Test
  fun `an inspection id removed disables it`(@TempDir dir: File) {
    val (_, opened) = StartedBackend.open(RdVirtualSolution(dir.path))
    val disposable = Disposer.newDisposable()
    val ep = LocalInspectionEP().apply { shortName = "Sample"; implementationClass = SampleInspection::class.java.name }
    // Registered under a disposable so the extension goes away when that disposable is disposed.
    LocalInspectionEP.LOCAL_INSPECTION.point.registerExtension(ep, disposable)
    val project = ProjectManager.getInstance().openProjects.first()
    // Fetched anew on each call, so each check sees the profile as it is at that moment.
    val profile = { InspectionProjectProfileManager.getInstance(project).currentProfile }

    test.enabledInspections.add("Sample")
    assertTrue(profile().isToolEnabled("Sample"))
    // Removing the id from the list, by index, disables the tool.
    test.enabledInspections.removeAt(test.enabledInspections.indexOf("Sample"))
    assertFalse(profile().isToolEnabled("Sample"))
    Disposer.dispose(disposable)
    Disposer.dispose(opened)
  }
}
