// Stand-in for the frontend's protocol model: the hooks its tests drive the backend with.
package com.jetbrains.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.ViewableList

sealed class TestModeFlag

data class TestModeBooleanFlag(val name: String, val booleanValue: Boolean) : TestModeFlag()

data class TestModeStringFlag(val name: String, val stringValue: String) : TestModeFlag()

class TestModel : RdBindableBase() {
  /** Answered once the backend has done the work queued before it. */
  val syncImpulse = RdCall<Unit, Unit>()
  /** Refreshes the file system at a path. */
  val refreshVFS = RdCall<String, Unit>()
  /** Ids of the inspections enabled in the open project. */
  val enabledInspections = ViewableList<String>()
  val testModeFlags = ViewableList<TestModeFlag>()

  companion object {
    fun create(lifetime: Lifetime, protocol: IProtocol) = protocol.getOrCreateRoot(TestModel::class.java) { TestModel() }
  }
}
