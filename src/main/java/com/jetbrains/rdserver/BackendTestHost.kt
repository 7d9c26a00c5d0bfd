/*
 * Serves the backend half of a test protocol. attach installs handlers on a TestModel built over
 * the given protocol, so the remote side can flush pending UI work, refresh a VFS path, enable
 * inspections and set test-mode flags. Each enabled inspection and each flag is tied to the
 * lifetime of its entry in the model's view, so removing the entry undoes it. No request is
 * handled until attach is called.
 */
package com.jetbrains.rdserver

import com.intellij.codeInspection.InspectionProfileEntry
import com.intellij.openapi.application.impl.LaterInvocator
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.testFramework.InspectionTestUtil
import com.intellij.testFramework.TestModeFlags
import com.intellij.testFramework.configureInspections
import com.intellij.testFramework.enableInspectionTools
import com.jetbrains.ide.model.TestModeBooleanFlag
import com.jetbrains.ide.model.TestModeStringFlag
import com.jetbrains.ide.model.TestModel
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.util.lifetime.Lifetime

class BackendTestHost(private val protocol: IProtocol) {
  private val testModel = TestModel.create(Lifetime.Eternal, protocol)
  /**
   * Guards the one-time profile setup below. It is never reset, so later inspections reuse the
   * profile configured at the first entry.
   */
  private var inspectionsInitialized = false

  fun attach() {
    testModel.syncImpulse.set { _, _ ->
      LOG.info("Received sync impulse")

      // Flush pending invokeLater calls before reporting the impulse as processed
      LaterInvocator.dispatchPendingFlushes()

      LOG.info("Sync impulse processed")
      RdTask.fromResult(Unit)
    }

    testModel.refreshVFS.set { _, path ->
      val vFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(path)
      // A path that doesn't resolve gives null, and listOfNotNull turns it into an empty list
      // rather than passing null on.
      LocalFileSystem.getInstance().refreshFiles(listOfNotNull(vFile), false, true, null)
      RdTask.fromResult(Unit)
    }

    testModel.enabledInspections.view(Lifetime.Eternal) { inspectionLifetime, _, inspectionId ->
      val project = ProjectManager.getInstance().openProjects.first()
      if (!inspectionsInitialized) {
        // Inspections are configured once, on the first enabled inspection
        inspectionsInitialized = true
        configureInspections(emptyArray<InspectionProfileEntry>(), project, Disposer.newDisposable())
      }

      // single() throws unless exactly one tool is instantiated for the id.
      val tool = InspectionTestUtil.instantiateTools(setOf(inspectionId)).single()
      enableInspectionTools(project, inspectionLifetime.toDisposable(), tool)
    }

    testModel.testModeFlags.view(Lifetime.Eternal) { flagLifetime, _, flag ->
      when (flag) {
        is TestModeBooleanFlag -> {
          @Suppress("UNCHECKED_CAST")
          val key = (Key.findKeyByName(flag.name) ?: Key.create<Boolean>(flag.name)) as Key<Boolean>
          TestModeFlags.set(key, flag.booleanValue, flagLifetime.toDisposable())
        }
        is TestModeStringFlag -> {
          @Suppress("UNCHECKED_CAST")
          val key = (Key.findKeyByName(flag.name) ?: Key.create<String>(flag.name)) as Key<String>
          TestModeFlags.set(key, flag.stringValue, flagLifetime.toDisposable())
        }
      }
    }
  }

  companion object {
    val LOG: Logger = Logger.getInstance(BackendTestHost::class.java)
  }
}
