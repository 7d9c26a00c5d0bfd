/*
 * Turns a Swing dialog's content into a BeDialog model and publishes it as the current UI element
 * of the interaction model. It then blocks the caller while pumping the IDE event queue until the
 * dialog ends. The peer only stores the title and content pane, so both must be set before show().
 * show() converts the content, an optional error text and the buttons, binding all of them and
 * every subscription to one nested lifetime. The dialog ends when the model sets a result, clears
 * the current element, or the wrapper is disposed, and each path completes the same close
 * callback.
 */
package com.jetbrains.rdserver.ui

import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.DialogWrapperPeer
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.Disposer
import com.jetbrains.ide.model.uiautomation.BeButton
import com.jetbrains.ide.model.uiautomation.BeControlSizeProportional
import com.jetbrains.ide.model.uiautomation.BeControlSizeType
import com.jetbrains.ide.model.uiautomation.BeDialog
import com.jetbrains.ide.model.uiautomation.BeScrollablePanel
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.DialogModality
import com.jetbrains.ide.model.uiautomation.DialogResult
import com.jetbrains.ide.model.uiautomation.UIAutomationInteractionModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseNotNull
import com.jetbrains.rd.util.reactive.adviseUntil
import com.jetbrains.rd.util.threading.SpinWait
import com.jetbrains.rdserver.ui.converters.verticalGridOf

import java.awt.Container
import java.awt.Dimension
import java.awt.Point
import java.awt.Window
import java.awt.event.KeyListener
import java.awt.event.MouseListener
import java.awt.event.MouseMotionListener

import javax.swing.JComponent
import javax.swing.JRootPane

class RdDialogWrapperPeer(private val uiInteractionModel: UIAutomationInteractionModel,
                          private val dialogWrapper: DialogWrapper) : DialogWrapperPeer() {
    /**
     * Kept only until show() passes it to BeDialog as the caption; null is passed through as is.
     */
    private var title: String? = null
    private var content: JComponent? = null


    /**
     * The dialog exists only in the model, so there is no AWT window to return.
     */
    override fun getWindow(): Window? = null

    override fun isHeadless(): Boolean {
        return true
    }

    override fun getTitle(): String? = title

    override fun setTitle(title: String?) {
        this.title = title
    }

    override fun setContentPane(content: JComponent?) {
        this.content = content
    }

    override fun show(): ActionCallback {
        // With no content pane nothing is published and the call returns an already completed
        // callback without blocking.
        val content = content ?: return ActionCallback.DONE
        // Every converted control and both subscriptions below live on this lifetime, so
        // terminating it on close detaches them all; being nested under Eternal, only the close
        // paths end it.
        val lifetimeDef = Lifetime.Eternal.createNestedDef()

        val centerPane = extractCenterPane(content).toBeModel(lifetime = lifetimeDef.lifetime)
        // The content's south pane is read twice: its center becomes the error text and its own
        // south part holds the buttons. Example: content with a form at CENTER and a SOUTH panel
        // holding a label at CENTER and a button bar at SOUTH gives the form, the label below it,
        // and the bar's buttons.
        val errorText = extractSouthPane(content)?.let(::extractCenterPane)?.toBeModel(lifetime = lifetimeDef.lifetime)
        // With an error text, the content and the error text are stacked in a vertical grid,
        // content first; otherwise the center pane is the whole content.
        val dialogContent = if (errorText != null) verticalGridOf(centerPane to true, errorText to false) else centerPane
        val buttons = mutableListOf<BeButton>()
        extractSouthPane(content)?.let(::extractSouthPane)?.let { southPane ->
            convertButtons(southPane, buttons, lifetimeDef.lifetime)
        }
        // Completed by the element and dispose paths below, and polled by the spin loop to end
        // show().
        val closePromise = ActionCallback()
        val dialog = BeDialog(
            BeScrollablePanel(
                BeScrollbarPolicy(false, false),
                BeControlSizeProportional(BeControlSizeType.FIT_TO_CONTENT, 1.0f),
                dialogContent),
            DialogModality.MODAL,
            title
        )

        // Buttons are filled in before the dialog is published as the current element.
        dialog.buttons.set(buttons)
        uiInteractionModel.currentUIElement.set(dialog)
        // A result that arrives while the property reports changing is ignored; any other result
        // closes the wrapper.
        dialog.result.adviseNotNull(lifetimeDef.lifetime) { result ->
            if (dialog.result.changing) return@adviseNotNull
            // OK maps to the OK exit code, while CANCEL and CLOSE both map to the cancel exit
            // code.
            dialogWrapper.close(when (result) {
                DialogResult.OK ->  DialogWrapper.OK_EXIT_CODE
                DialogResult.CANCEL -> DialogWrapper.CANCEL_EXIT_CODE
                DialogResult.CLOSE -> DialogWrapper.CANCEL_EXIT_CODE
            })
        }

        // A null current element means the dialog is gone: the lifetime ends, the wait is
        // released, and returning true ends this subscription, which also ends with the lifetime.
        uiInteractionModel.currentUIElement.adviseUntil(lifetimeDef.lifetime) { element ->
            if (element == null) {
                lifetimeDef.terminate()
                closePromise.setDone()
                true
            } else false
        }

        // Disposing the wrapper sends CLOSE to the model, releases the wait and ends the lifetime,
        // even if the element is never cleared.
        Disposer.register(dialogWrapper.disposable, object : Disposable {
            override fun dispose() {
                // The lifetime is terminated only after this set, so the result handler above is
                // still subscribed when CLOSE arrives.
                dialog.result.set(DialogResult.CLOSE)
                closePromise.setDone()
                lifetimeDef.terminate()
            }
        })

        // Keep pumping the event queue until the dialog is closed
        SpinWait.spinUntil {
            // Pending IDE events run on this thread, so events that close the dialog are processed
            // while show() waits; the loop stops once any close path marks the callback done.
            IdeEventQueue.getInstance().flushQueue()
            closePromise.isDone
        }

        // Always done by now, since the loop only exits after setDone.
        return closePromise
    }

    override fun setAppIcons() {
        TODO("not implemented")
    }

    override fun isModal(): Boolean {
        TODO("not implemented")
    }

    /**
     * Every dialog reports the same fixed 100 by 100 size.
     */
    override fun getSize(): Dimension = Dimension(100, 100)

    override fun setLocation(p: Point) {
        TODO("not implemented")
    }

    override fun setLocation(x: Int, y: Int) {
        TODO("not implemented")
    }

    override fun addKeyListener(listener: KeyListener?) {
        TODO("not implemented")
    }

    override fun pack() {
        TODO("not implemented")
    }

    override fun centerInParent() {
        TODO("not implemented")
    }

    override fun setResizable(resizable: Boolean) {
        TODO("not implemented")
    }

    override fun isResizable(): Boolean {
        TODO("not implemented")
    }

    override fun repaint() {
        TODO("not implemented")
    }

    override fun setUndecorated(undecorated: Boolean) {
        TODO("not implemented")
    }

    /**
     * No root pane is returned, in line with getWindow() returning null.
     */
    override fun getRootPane(): JRootPane? = null

    override fun getContentPane(): Container? {
        TODO("not implemented")
    }

    override fun toFront() {
        TODO("not implemented")
    }

    override fun getOwner(): Window {
        TODO("not implemented")
    }

    override fun setModal(modal: Boolean) {
        TODO("not implemented")
    }

    override fun getLocation(): Point {
        TODO("not implemented")
    }

    override fun isShowing(): Boolean {
        TODO("not implemented")
    }

    override fun setSize(width: Int, height: Int) {
        TODO("not implemented")
    }

    override fun addMouseListener(listener: MouseListener?) {
        TODO("not implemented")
    }

    override fun addMouseListener(listener: MouseMotionListener?) {
        TODO("not implemented")
    }

    override fun getPreferredSize(): Dimension {
        TODO("not implemented")
    }

    override fun validate() {
        TODO("not implemented")
    }

    override fun toBack() {
        TODO("not implemented")
    }

    override fun isVisible(): Boolean {
        TODO("not implemented")
    }

    override fun dispose() {
        TODO("not implemented")
    }
}
