/*
 * Converts a JPanel by handing the panel, lifetime and tracking options to BeJPanel and returning
 * its control. It also holds helpers that arrange optional controls into vertical or horizontal
 * grids, plus the list of BorderLayout region names.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeGridElement
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.BeUnitSize
import com.jetbrains.ide.model.uiautomation.GridOrientation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions
import java.awt.BorderLayout
import javax.swing.JPanel

class JPanelConverter : RdConverter<JPanel> {
  override fun convert(component: JPanel, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    return BeJPanel(component, lifetime, trackOptions).beControl
  }
}

internal val BORDER_LAYOUT_SIDES = arrayOf(BorderLayout.CENTER,
                                           BorderLayout.NORTH,
                                           BorderLayout.SOUTH,
                                           BorderLayout.EAST,
                                           BorderLayout.WEST)

internal fun verticalGridOf(vararg controls: Pair<BeControl?, Boolean>) = gridOf(GridOrientation.Vertical, *controls)

internal fun horizontalGridOf(vararg controls: Pair<BeControl?, Boolean>) = gridOf(GridOrientation.Horizontal, *controls)

/**
 * Null controls are dropped, so a grid can have fewer items than arguments. Each remaining control
 * is sized Fill when its flag is true and Fit otherwise. For example, gridOf(Vertical, a to true,
 * null to false, b to false) gives two items: a with Fill and b with Fit.
 */
private fun gridOf(orientation: GridOrientation, vararg controls: Pair<BeControl?, Boolean>) =
  BeGrid(orientation).also { beGrid ->
    beGrid.items.set(
      controls.mapNotNull { (control, autoSize) ->
        control?.let { BeGridElement(it, BeUnitSize(if (autoSize) BeSizingType.Fill else BeSizingType.Fit)) }
      }
    )
  }
