// Stand-in for the frontend's protocol model: actions the frontend executes and updates.
package com.jetbrains.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdOptionalProperty
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

/** What the frontend knows of the context an action runs in. */
abstract class RdDataConstant

data class TextControlConstant(val id: TextControlId) : RdDataConstant()

data class DefaultNameDataConstant(val name: String) : RdDataConstant()

class ActionExecuteSyncHandshake : RdBindableBase() {
  /** Set by the frontend when the action may run. */
  val result = RdOptionalProperty<Boolean>()
  /** Fired by the backend as the action starts. */
  val backendResult = Signal<Unit>()
}

class ActionExecuteRequest(val actionId: String, val dataContext: List<RdDataConstant>) : RdBindableBase() {
  /** Offered by the backend once it has found the action. */
  val handshake = Property<ActionExecuteSyncHandshake?>(null)
  /** Set by the backend once the action has run. */
  val result = RdOptionalProperty<Boolean>()
}

data class ActionUpdateRequest(val actionId: String, val dataContext: List<RdDataConstant>)

data class PresentationModel(val enabled: Boolean, val visible: Boolean, val text: String?, val description: String?)

class ActionsModel : RdBindableBase() {
  val execute = Property<ActionExecuteRequest?>(null)
  val update = RdCall<ActionUpdateRequest, PresentationModel?>()
  /** Whether Escape has an editor to go back to. */
  val escapeAvailability = Property(false)

  companion object {
    fun create(lifetime: Lifetime, protocol: IProtocol) = protocol.getOrCreateRoot(ActionsModel::class.java) { ActionsModel() }
  }
}
