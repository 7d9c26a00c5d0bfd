/*
 * Builds a BeGrid-based control model from a Swing JPanel by choosing a conversion based on its
 * layout manager. BorderLayout, GridBagLayout, BoxLayout and FlowLayout are each mapped to BeGrid
 * structures, and the BorderLayout and multi-column GridBagLayout cases nest them. Any other
 * layout produces an empty horizontal grid and an info log line. Child components are converted
 * recursively through the toBeModel extension, using the same trackOptions and the instance's
 * lifetime. The result is computed once in init and exposed as beControl. Cells generally size to
 * Fill when the relevant Swing weight is positive and to Fit otherwise.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeGridElement
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.BeUnitSize
import com.jetbrains.ide.model.uiautomation.GridOrientation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.TrackOptions
import com.jetbrains.rdserver.ui.toBeModel
import java.awt.BorderLayout
import java.awt.Component
import java.awt.FlowLayout
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel

class BeJPanel(panel : JPanel, val lifetime: Lifetime, trackOptions: TrackOptions) {
    val beControl : BeControl
    /**
     * Call sites pass the stored lifetime to the Component.toBeModel extension through this
     * wrapper.
     */
    private fun toBeModel(component: Component, trackOptions: TrackOptions, lifetime: Lifetime) = component.toBeModel(trackOptions, lifetime)

    init {
        beControl = when(panel.layout) {
            is BorderLayout -> borderLayoutToGrid(panel, trackOptions)
            is GridBagLayout -> gridBagToGrid(panel, trackOptions)
            is BoxLayout -> boxToGrid(panel, trackOptions)
            is FlowLayout -> flowLayoutToGrid(panel, trackOptions)
            else -> {
                LOG.info("Skipping panel with unknown layout ${panel.layout}")
                BeGrid(GridOrientation.Horizontal)
            }
        }
    }

    private fun flowLayoutToGrid(panel: JPanel, trackOptions: TrackOptions): BeControl {
        // FlowLayout becomes a single horizontal row in container order, with every cell set to
        // Fit; wrapping onto further lines is not modelled.
        val components = panel.components.map {component -> BeGridElement(toBeModel(component, trackOptions, lifetime), BeUnitSize(BeSizingType.Fit))}
        return BeGrid(GridOrientation.Horizontal).apply { items.set(components) }
    }

    private fun borderLayoutToGrid(panel: JPanel, trackOptions: TrackOptions): BeControl {
        val borderLayout = panel.layout as BorderLayout
        // The map pairs each side in BORDER_LAYOUT_SIDES that holds a JComponent with that child,
        // and any child that is not a JComponent is dropped.
        val beComponents = BORDER_LAYOUT_SIDES.mapNotNull{ side -> (borderLayout.getLayoutComponent(panel, side) as? JComponent)?.let { component -> side to component}}.toMap()
        // When only one region is occupied, for example Center alone, that child's model is
        // returned without any wrapping grid.
        if (beComponents.size == 1) {
            return toBeModel(beComponents.values.first(), trackOptions, lifetime)
        }
        // West, Center and East form the middle row, with the flag set only for Center. An empty
        // side contributes a null model.
        val middle = horizontalGridOf(
            Pair(beComponents["West"]?.let { toBeModel(it, trackOptions, lifetime) }, false),
            Pair(beComponents["Center"]?.let { toBeModel(it, trackOptions, lifetime) }, true),
            Pair(beComponents["East"]?.let { toBeModel(it, trackOptions, lifetime) }, false),
        ) to true
        // The North, middle and South rows are stacked vertically, and the middle row carries the
        // true flag. This path also runs when no region holds a JComponent.
        return verticalGridOf(
            Pair(beComponents["North"]?.let { toBeModel(it, trackOptions, lifetime) }, false),
            middle,
            Pair(beComponents["South"]?.let { toBeModel(it, trackOptions, lifetime) }, false)
        )
    }

    private fun gridBagToGrid(panel: JPanel, trackOptions: TrackOptions): BeControl {
        val gridBagLayout = GridBagLayoutConverter(panel)
        // A layout with a single row becomes one horizontal grid.
        if (gridBagLayout.grid.size == 1) {
            return convertGrid(gridBagLayout.getRow(0), GridOrientation.Horizontal, trackOptions)
        }
        // A layout with a single column becomes one vertical grid.
        if (gridBagLayout.columnCount == 1) {
            return convertGrid(gridBagLayout.getColumn(0), GridOrientation.Vertical, trackOptions)
        }
        // In every other case, columns are laid side by side as vertical grids. A column fills
        // when its weight is positive, so weights of 0 and 0.5 give Fit and Fill.
        return BeGrid(GridOrientation.Horizontal).apply {
            items.set((0 until gridBagLayout.columnCount).map {columnNumber ->
                val column = gridBagLayout.getColumn(columnNumber)
                BeGridElement(
                    convertGrid(
                        column,
                        GridOrientation.Vertical,
                        trackOptions
                    ), BeUnitSize(
                        if (gridBagLayout.getColumnWeight(
                                columnNumber
                            ) > 0
                        ) BeSizingType.Fill else BeSizingType.Fit
                    )
                )
            })
        }
    }

    private fun convertGrid(components: List<Pair<JComponent, GridBagConstraints>>, orientation: GridOrientation, trackOptions: TrackOptions) =
        BeGrid(orientation).apply {
            // Cell sizing always uses weightx, even when the cells are stacked inside a vertical
            // column.
            items.set(components.map {(component, constraints) ->
                BeGridElement(toBeModel(component, trackOptions, lifetime), BeUnitSize(if (constraints.weightx > 0) BeSizingType.Fill else BeSizingType.Fit)
            ) })
        }

    private fun boxToGrid(panel: JPanel, trackOptions: TrackOptions): BeControl {
        // X_AXIS and LINE_AXIS map to horizontal, and every other axis, such as Y_AXIS or
        // PAGE_AXIS, maps to vertical. All Box children are set to Fit.
        val direction = when((panel.layout as BoxLayout).axis) {
            BoxLayout.X_AXIS, BoxLayout.LINE_AXIS -> GridOrientation.Horizontal
            else -> GridOrientation.Vertical
        }
        return BeGrid(direction).apply {
            items.set(panel.components.map {component ->
                BeGridElement(toBeModel(component, trackOptions, lifetime), BeUnitSize(BeSizingType.Fit))
            })
        }
    }

    companion object {
        private val LOG = Logger.getInstance(BeJPanel::class.java)
    }
}
