package com.jetbrains.rdserver.ui

import com.intellij.codeInsight.daemon.impl.ShowIntentionsPass
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.jetbrains.ide.model.altEnterModel
import com.jetbrains.ide.model.popups.RdDefaultPopupWindowContext
import com.jetbrains.ide.model.popups.RdPopupMenuModel
import com.jetbrains.ide.model.popups.RdPopupMenuModelItem
import com.jetbrains.ide.model.popups.RdPopupMenuModelItems
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rdserver.toLifetime
import com.jetbrains.rdserver.toRichText

/**
 * The intentions available at the editor's caret as the solution's Alt+Enter menu; each item has an id
 * from the host's counter, and choosing one invokes its intention on the editor in a write command.
 */
class AltEnterMenu(
  private val host: PopupsHost,
  private val project: Project,
  private val psiFile: PsiFile,
  private val editor: Editor,
  intentions: ShowIntentionsPass.IntentionsInfo,
) {
  private val actions = intentions.intentionsToShow.associateBy { host.idCounter.getAndIncrement() }

  /** Shows the menu on the frontend; its items can be chosen while [lifetime] lasts. */
  fun show(lifetime: Lifetime = (editor as EditorImpl).disposable.toLifetime()): RdPopupMenuModel {
    val model = RdPopupMenuModel(emptyList(), RdDefaultPopupWindowContext(), null, true, false)
    model.items.set(RdPopupMenuModelItems(actions.map { (id, action) ->
      RdPopupMenuModelItem(id, null, null, action.text.toRichText(), null, null, null, false, true, false, false, null)
    }, 0, 0))
    model.executeItem.set { id ->
      val action = actions[id]?.takeIf { lifetime.isAlive }
      action?.let { WriteCommandAction.runWriteCommandAction(project) { it.invoke(project, editor, psiFile) } }
      action != null
    }
    host.solution.altEnterModel.altEnterPopup.set(model)
    return model
  }
}
