package com.jetbrains.rdserver.daemon

import com.intellij.openapi.editor.markup.TextAttributes
import com.jetbrains.ide.model.HighlighterRegistrationModel
import com.jetbrains.ide.model.RdTextAttributes
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.plusAssign

/**
 * Gives the frontend the text attributes that highlighters of the markup refer to by id. The last
 * host made is the one [register] fills, until its lifetime ends.
 */
class HighlighterRegistrationsHost(lifetime: Lifetime, protocol: IProtocol) {
  companion object {
    @Volatile private var current: HighlighterRegistrationsHost? = null

    /** The id of these attributes (equal attributes, equal id), published on first use. */
    fun register(attributes: TextAttributes): String {
      val model = attributes.toModel()
      val id = model.toString()
      current?.model?.attributes?.let { if (!it.containsKey(id)) it[id] = model }
      return id
    }

    private fun TextAttributes.toModel() = RdTextAttributes(foregroundColor?.rgb, backgroundColor?.rgb, effectColor?.rgb, effectType?.name, fontType)
  }

  private val model = HighlighterRegistrationModel.create(lifetime, protocol)

  init {
    current = this
    lifetime += { if (current === this) current = null }
  }
}
