// Stand-in for the frontend's protocol model: the Alt+Enter menu of a solution.
package com.jetbrains.ide.model

import com.jetbrains.ide.model.popups.RdPopupMenuModelBase
import com.jetbrains.rd.framework.RdBindableBase
import com.jetbrains.rd.util.reactive.Property

class AltEnterModel : RdBindableBase() {
  /** Set to true by the frontend when the user presses Alt+Enter. */
  val altEnterPopupRequested = Property(false)
  /** The menu the backend answers with. */
  val altEnterPopup = Property<RdPopupMenuModelBase?>(null)
}

val Solution.altEnterModel: AltEnterModel get() = extension(AltEnterModel::class.java) { AltEnterModel() }
