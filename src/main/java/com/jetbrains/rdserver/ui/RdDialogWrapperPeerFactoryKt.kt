@file:JvmName("RdDialogWrapperPeerFactoryKt")

package com.jetbrains.rdserver.ui

import com.jetbrains.ide.model.uiautomation.BeButton
import com.jetbrains.rd.util.lifetime.Lifetime

import java.awt.BorderLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * Returns the BorderLayout CENTER child, or the pane itself when the layout is not BorderLayout or
 * that child is absent or not a JComponent.
 */
fun extractCenterPane(pane : JComponent) : JComponent =
  (pane.layout as? BorderLayout)?.getLayoutComponent(pane, BorderLayout.CENTER) as? JComponent ?: pane

/**
 * Null when the layout is not BorderLayout or no JComponent sits in SOUTH.
 */
fun extractSouthPane(pane : JComponent) : JComponent? =
  (pane.layout as? BorderLayout)?.getLayoutComponent(pane, BorderLayout.SOUTH) as? JComponent

/**
 * Walks nested JPanels depth first and appends buttons in component order. Buttons whose model is
 * not a BeButton are dropped.
 */
fun convertButtons(panel: JComponent, result: MutableList<BeButton>, lifetime: Lifetime) {
  for (c in panel.components) {
    when (c) {
      is JPanel -> convertButtons(c, result, lifetime)
      is JButton -> {
        val b = c.toBeModel(lifetime = lifetime) as? BeButton
        if (b != null) {
          result.add(b)
        }
      }
    }
  }
}
