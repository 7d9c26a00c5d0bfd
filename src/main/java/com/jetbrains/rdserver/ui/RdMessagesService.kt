/*
 * Forwards a message dialog to a remote client instead of drawing it locally. showMessageDialog
 * turns the ordered button labels into a message-box kind, sends text, title and kind through the
 * messageBox call on the notifications model held by notificationsHost, and maps the reply back to
 * a button index. Each dialog therefore blocks on a round trip through that model.
 */
package com.jetbrains.rdserver.ui

import com.intellij.CommonBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper.DoNotAskOption
import com.intellij.openapi.ui.InputValidator
import com.intellij.openapi.ui.messages.MessagesService
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.TextRange
import com.intellij.util.Function
import com.intellij.util.PairFunction
import com.jetbrains.ide.model.notifications.MessageBoxModel
import com.jetbrains.ide.model.notifications.MessageBoxResponse
import com.jetbrains.ide.model.notifications.MessageBoxType
import java.awt.Component
import javax.swing.Icon
import javax.swing.JCheckBox
import javax.swing.JTextField

class RdMessagesService(
    private val notificationsHost: NotificationsHost
) : MessagesService {
    /**
     * Of the parameters, only message, title and options are read; the project, parent component,
     * icon, default and focused indices, do-not-ask option and alwaysUseIdeaUI flag have no effect
     * on the result.
     */
    override fun showMessageDialog(
        project: Project?,
        parentComponent: Component?,
        message: String?,
        title: String?,
        options: Array<String>,
        defaultOptionIndex: Int,
        focusedOptionIndex: Int,
        icon: Icon?,
        doNotAskOption: DoNotAskOption?,
        alwaysUseIdeaUI: Boolean
    ): Int {
        val buttons = options.toList()
        // Labels must equal one of three ordered lists from CommonBundle exactly, so the same
        // buttons in another order do not match. For example, Cancel followed by OK, or any list
        // with a third button, throws IllegalArgumentException before anything is sent.
        val messageBoxType = when {
            buttons == listOf(CommonBundle.getOkButtonText()) -> MessageBoxType.OK
            buttons == listOf(CommonBundle.getOkButtonText(), CommonBundle.getCancelButtonText()) -> MessageBoxType.OKCANCEL
            buttons == listOf(CommonBundle.getYesButtonText(), CommonBundle.getNoButtonText()) -> MessageBoxType.YESNO
            else -> throw IllegalArgumentException("Unsupported button combination")
        }

        // A null message or title is replaced by an empty string before the model is built.
        val messageBoxModel = MessageBoxModel(message ?: "", title ?: "", messageBoxType)
        // sync waits for the client's reply, so this call does not return until the user answers
        // on the other side.
        val result = notificationsHost.notificationsModel.messageBox.sync(messageBoxModel)
        // The result is read as an index into options. OK and YES give 0 and NO gives 1, matching
        // their list positions, but CANCEL gives -1 rather than its position 1. The when covers
        // every response with no else branch.
        return when (result) {
            MessageBoxResponse.OK -> 0
            MessageBoxResponse.CANCEL -> -1
            MessageBoxResponse.YES -> 0
            MessageBoxResponse.NO -> 1
        }
    }


    override fun showMoreInfoMessageDialog(project: Project?, message: String?, title: String?, moreInfo: String?, options: Array<out String>?, defaultOptionIndex: Int, focusedOptionIndex: Int, icon: Icon?): Int {
        TODO("not implemented")
    }

    override fun showTwoStepConfirmationDialog(message: String?, title: String?, options: Array<out String>?, checkboxText: String?, checked: Boolean, defaultOptionIndex: Int, focusedOptionIndex: Int, icon: Icon?, exitFunc: PairFunction<in Int, in JCheckBox, Int>): Int {
        TODO("not implemented")
    }

    override fun showPasswordDialog(project: Project?, message: String?, title: String?, icon: Icon?, validator: InputValidator?): String {
        TODO("not implemented")
    }

    override fun showPasswordDialog(parentComponent: Component, message: String?, title: String?, icon: Icon?, validator: InputValidator?): CharArray? {
        TODO("not implemented")
    }

    override fun showInputDialog(project: Project?, parentComponent: Component?, message: String?, title: String?, icon: Icon?, initialValue: String?, validator: InputValidator?, selection: TextRange?, comment: String?): String {
        TODO("not implemented")
    }

    override fun showMultilineInputDialog(project: Project?, message: String?, title: String?, initialValue: String?, icon: Icon?, validator: InputValidator?): String {
        TODO("not implemented")
    }

    override fun showInputDialogWithCheckBox(message: String?, title: String?, checkboxText: String?, checked: Boolean, checkboxEnabled: Boolean, icon: Icon?, initialValue: String?, validator: InputValidator?): Pair<String, Boolean> {
        TODO("not implemented")
    }

    override fun showEditableChooseDialog(message: String?, title: String?, icon: Icon?, values: Array<out String>?, initialValue: String?, validator: InputValidator?): String {
        TODO("not implemented")
    }

    override fun showChooseDialog(project: Project?, parentComponent: Component?, message: String?, title: String?, values: Array<out String>?, initialValue: String?, icon: Icon?): Int {
        TODO("not implemented")
    }

    override fun showTextAreaDialog(textField: JTextField?, title: String?, dimensionServiceKey: String?, parser: Function<in String, out MutableList<String>>, lineJoiner: Function<in MutableList<String>, String>) {
        TODO("not implemented")
    }
}
