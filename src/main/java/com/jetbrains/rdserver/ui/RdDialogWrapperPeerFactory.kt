/*
 * Supplies a dialog peer factory whose project-and-modality overload gives each wrapper an
 * RdDialogWrapperPeer bound to the shared interaction model. It also holds the top-level helpers
 * that show() uses to take a dialog's content apart. The helpers read only BorderLayout positions:
 * the center pane, falling back to the pane itself, and the south pane, or null. A recursive scan
 * collects converted JButtons from nested JPanels in component order.
 */
package com.jetbrains.rdserver.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.DialogWrapperPeer
import com.intellij.openapi.ui.DialogWrapperPeerFactory
import com.jetbrains.ide.model.uiautomation.BeButton
import com.jetbrains.ide.model.uiautomation.UIAutomationInteractionModel
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime

import java.awt.BorderLayout
import java.awt.Component
import java.awt.Window
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel

class RdDialogWrapperPeerFactory(protocol: IProtocol, private val uiInteractionModel: UIAutomationInteractionModel) : DialogWrapperPeerFactory() {
    override fun createPeer(wrapper: DialogWrapper, project: Project?, canBeParent: Boolean): DialogWrapperPeer {
        TODO("not implemented")
    }

    override fun createPeer(wrapper: DialogWrapper, canBeParent: Boolean): DialogWrapperPeer {
        TODO("not implemented")
    }

    override fun createPeer(wrapper: DialogWrapper, parentComponent: Component, canBeParent: Boolean): DialogWrapperPeer {
        TODO("not implemented")
    }

    override fun createPeer(wrapper: DialogWrapper, canBeParent: Boolean, modalityType: DialogWrapper.IdeModalityType?): DialogWrapperPeer {
        TODO("not implemented")
    }

    override fun createPeer(wraper: DialogWrapper, owner: Window?, canBeParent: Boolean, modalityType: DialogWrapper.IdeModalityType?): DialogWrapperPeer {
        TODO("not implemented")
    }

    override fun createPeer(wrapper: DialogWrapper,
                            project: Project?,
                            canBeParent: Boolean,
                            modalityType: DialogWrapper.IdeModalityType?): DialogWrapperPeer {
        // Only the model and the wrapper reach the peer; project, parent flag and modality are not
        // passed on, and the peer always sends a modal dialog.
        return RdDialogWrapperPeer(uiInteractionModel, wrapper)
    }

}

/**
 * Falls back to the pane itself when it has no BorderLayout, no CENTER component or a center that
 * is not a JComponent, so the result is never null.
 */
fun extractCenterPane(pane : JComponent) : JComponent =
  (pane.layout as? BorderLayout)?.getLayoutComponent(pane, BorderLayout.CENTER) as? JComponent ?: pane

/**
 * Null in the same cases where extractCenterPane falls back.
 */
fun extractSouthPane(pane : JComponent) : JComponent? =
  (pane.layout as? BorderLayout)?.getLayoutComponent(pane, BorderLayout.SOUTH) as? JComponent

/**
 * Appends to the caller's list without clearing it and searches nested JPanels depth-first; other
 * component types, and buttons inside containers that are not JPanels, are skipped.
 */
fun convertButtons(panel: JComponent, result: MutableList<BeButton>, lifetime: Lifetime) {
  for (c in panel.components) {
    when (c) {
      is JPanel -> convertButtons(c, result, lifetime)
      is JButton -> {
        // A button whose model is not a BeButton is dropped, and each kept button is bound to the
        // given lifetime.
        val b = c.toBeModel(lifetime = lifetime) as? BeButton
        if (b != null) {
          result.add(b)
        }
      }
    }
  }
}
