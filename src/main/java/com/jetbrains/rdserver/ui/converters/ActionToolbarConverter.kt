/*
 * Turns an IDE action toolbar into a BeToolbar protocol model that is docked at the bottom and has
 * an empty title. Each action becomes either a horizontal separator or a button whose clicks run
 * the action. The button copies its icon, text, enabled state and visibility from the action when
 * it is built. For AnActionButton instances with change tracking enabled, later visibility and
 * enabled changes are pushed to the model. Each push is wrapped in the before/after hooks from
 * TrackOptions. Click subscriptions and listeners are tied to the supplied lifetime.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.impl.ActionToolbarImpl
import com.intellij.ui.AnActionButton
import com.jetbrains.ide.model.uiautomation.BeButton
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeDock
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeSeparator
import com.jetbrains.ide.model.uiautomation.BeToolbar
import com.jetbrains.ide.model.uiautomation.BeToolbarStyle
import com.jetbrains.ide.model.uiautomation.BeUserAction
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.ide.model.uiautomation.GridOrientation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdcommon.createNestedDisposable
import com.jetbrains.rdserver.toProtocolModel
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.ui.RdConverter
import com.jetbrains.rdserver.ui.TrackOptions

class ActionToolbarConverter : RdConverter<ActionToolbar> {
    override fun convert(component: ActionToolbar, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
        val toolbar = BeToolbar(BeRichText(false), BeDock.BOTTOM, BeToolbarStyle.DEFAULT)
        val controls = component.actions.map { action ->
            if (action is Separator) {
                BeSeparator(GridOrientation.Horizontal)
            } else {
                val actionContent = BeRichText(false)
                val button = BeButton(BeUserAction(), actionContent)
                // The click subscription lasts as long as lifetime, and the event is built at
                // click time, so it reads the toolbar's data context as it is at that moment.
                button.action.click.advise(lifetime) {
                    // Only ActionToolbarImpl exposes a place; any other toolbar uses the fallback.
                    val place = (component as? ActionToolbarImpl)?.place ?: ""
                    // The event carries the template presentation, not a presentation refreshed by
                    // an update pass.
                    val e = AnActionEvent.createFromDataContext(place, action.templatePresentation, component.toolbarDataContext)
                    action.actionPerformed(e)
                }

                // Icon and text are each copied only when non-null; otherwise the rich text keeps
                // the value it was constructed with.
                action.templatePresentation.icon?.let { actionContent.icon.set(toProtocolModel(it)) }
                action.templatePresentation.text?.let { actionContent.text.set(toRichText(it)) }

                val enabled: Boolean
                val visible: ControlVisibility

                // An AnActionButton keeps its own enabled and visible flags, so those flags take
                // precedence over the template presentation.
                if (action is AnActionButton) {
                    enabled = action.isEnabled
                    visible = action.isVisible.toControlVisibility()

                    // keep the model button in sync with later changes of the action button
                    if (trackOptions.componentChangeTrack) {
                        // The listener is registered against a disposable derived from lifetime,
                        // which ties its registration to the model's lifetime.
                        val buttonDisposable = createNestedDisposable(lifetime, "Disposable for lifetime of a model action: $action")
                        action.addActionButtonListener(object : AnActionButton.ActionButtonListener {
                            override fun isVisibleChanged(newValue: Boolean) {
                                // Each model write sits between the before and after hooks, so
                                // observers can see the change bracketed; either hook may be
                                // absent.
                                trackOptions.beforeComponentChange?.invoke()
                                button.visible.set(newValue.toControlVisibility())
                                trackOptions.afterComponentChange?.invoke()
                            }

                            override fun isEnabledChanged(newValue: Boolean) {
                                trackOptions.beforeComponentChange?.invoke()
                                button.enabled.set(newValue)
                                trackOptions.afterComponentChange?.invoke()
                            }
                        }, buttonDisposable)
                    }
                } else {
                    // Plain actions are read once from the template presentation, and later
                    // changes to them are not tracked.
                    enabled = action.templatePresentation.isEnabled
                    visible = action.templatePresentation.isVisible.toControlVisibility()
                }

                button.enabled.set(enabled)
                button.visible.set(visible)

                button
            }
        }
        toolbar.toolbarItems.addAll(controls)
        return toolbar
    }

    private fun Boolean.toControlVisibility() = if (this) ControlVisibility.Visible else ControlVisibility.Hidden
}
