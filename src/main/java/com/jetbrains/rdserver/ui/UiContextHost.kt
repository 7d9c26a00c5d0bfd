/*
 * Reads editor UI context values from an rd protocol model. The shared instance comes from the
 * service manager. attach must run before get, because model is lateinit and reading it earlier
 * throws UninitializedPropertyAccessException. get resolves each requested key to its model
 * property and pairs the key with that property's current value.
 */
package com.jetbrains.rdserver.ui

import com.intellij.openapi.components.ServiceManager
import com.jetbrains.ide.model.uicontext.ContextKey
import com.jetbrains.ide.model.uicontext.ContextPair
import com.jetbrains.ide.model.uicontext.UiContextModel
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.util.lifetime.Lifetime

class UiContextHost {
    companion object {
        val instance: UiContextHost
            get() {
                return ServiceManager.getService(UiContextHost::class.java)
            }
    }

    private lateinit var model: UiContextModel

    fun attach(protocol: Protocol) {
        model = UiContextModel.create(Lifetime.Eternal, protocol)
    }

    fun get(vararg keys: ContextKey): List<ContextPair> {
        val properties = keys.map {
            // The when covers every ContextKey with no else branch, so adding a key requires a new
            // case here.
            when (it) {
                ContextKey.Caret -> model.caret
                ContextKey.Selection -> model.selection
                ContextKey.Focus -> model.focus
                ContextKey.TextControl -> model.textControl
                ContextKey.Document -> model.document
            }
        }
        // The pairs come back in the order the keys were given, and a repeated key yields a
        // repeated pair. For example, get(Caret, Focus) returns the caret pair followed by the
        // focus pair.
        return keys.zip(properties)
            .map {
                // A property that has no value yet is reported as 0.
                ContextPair(it.first, it.second.valueOrNull ?: 0)
            }
    }
}
