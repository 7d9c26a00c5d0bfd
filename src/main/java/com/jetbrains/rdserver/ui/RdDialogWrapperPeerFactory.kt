package com.jetbrains.rdserver.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.DialogWrapperPeer
import com.intellij.openapi.ui.DialogWrapperPeerFactory
import com.jetbrains.ide.model.uiautomation.UIAutomationInteractionModel
import com.jetbrains.rd.framework.IProtocol

import java.awt.Component
import java.awt.Window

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

    /**
     * Only this overload builds a peer. Project and modality type are not used, and every dialog
     * is shown as a modal BeDialog on the shared interaction model.
     */
    override fun createPeer(wrapper: DialogWrapper,
                            project: Project?,
                            canBeParent: Boolean,
                            modalityType: DialogWrapper.IdeModalityType?): DialogWrapperPeer {
        return RdDialogWrapperPeer(uiInteractionModel, wrapper)
    }

}
