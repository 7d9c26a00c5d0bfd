/*
 * Forwards the IDE's live template sessions to the remote protocol model and answers the client's
 * requests for lookup items. `attach` subscribes to template start events on the project message
 * bus. For each template it builds a `LiveTemplateInitialDataModel` from the `TemplateState` and
 * fires it on `executeTemplate`; the model holds each variable's value, segment ranges, macro name
 * and lookup strings, plus the end offset. `attach` also installs the `requestLookupItems`
 * handler, which finds the editor for the snapshot's text control across all open projects and
 * evaluates the current variable's lookup items there. Neither path is active until `attach` is
 * called.
 */
package com.jetbrains.rdserver.codeInsight

import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.codeInsight.template.TemplateManagerListener
import com.intellij.codeInsight.template.impl.MacroCallNode
import com.intellij.codeInsight.template.impl.TemplateImpl
import com.intellij.codeInsight.template.impl.TemplateManagerImpl
import com.intellij.codeInsight.template.impl.TemplateState
import com.intellij.codeInsight.template.impl.Variable
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.TextRange
import com.jetbrains.ide.model.EditableEntity
import com.jetbrains.ide.model.FocusBehaviour
import com.jetbrains.ide.model.LiveTemplateInitialDataModel
import com.jetbrains.ide.model.LiveTemplateLookupItemModel
import com.jetbrains.ide.model.LiveTemplateLookupModel
import com.jetbrains.ide.model.LiveTemplateMacroModel
import com.jetbrains.ide.model.LiveTemplateSnapshotModel
import com.jetbrains.ide.model.LiveTemplateVariableModel
import com.jetbrains.ide.model.LiveTemplateVariableRangeModel
import com.jetbrains.ide.model.Solution
import com.jetbrains.ide.model.TextControlId
import com.jetbrains.ide.model.liveTemplateHost
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rdserver.editors.EditorsHost
import com.jetbrains.rdserver.editors.editableEntity
import com.jetbrains.rdserver.editors.textControlId
import com.jetbrains.rdserver.toProtocolModel

class RdLiveTemplateHost(val project: Project,
                         val solution: Solution) {
  /**
   * Pairs a template segment's name with its current range in the editor; several segments can
   * carry the same variable name.
   */
  data class TemplateSegment(val name: String, val textRange: TextRange)

  fun attach() {
    project.messageBus.connect(project).subscribe(TemplateManagerImpl.TEMPLATE_STARTED_TOPIC, object: TemplateManagerListener {
      override fun templateStarted(templateState: TemplateState) {
        val textControlId = templateState.editor.textControlId()
        // Templates started in editors with no protocol text control are not reported to the
        // client.
        if (textControlId == null) {
          return
        }
        val document = templateState.editor.document
        val editableEntity = document.editableEntity()
        if (editableEntity == null) {
          return
        }

        val templateData = convertTemplateData(templateState, textControlId, editableEntity)
        solution.liveTemplateHost.executeTemplate.fire(templateData)
      }
    })
    /**
     * The reply is computed on the spot and wrapped as an already completed task.
     */
    solution.liveTemplateHost.requestLookupItems.set { _, snapshotModel ->
      RdTask.fromResult(LiveTemplateLookupModel(calculateLookupItems(snapshotModel), FocusBehaviour.Hard))
    }
  }

  private fun convertTemplateData(templateState: TemplateState,
                                  textControlId: TextControlId,
                                  editableEntity: EditableEntity): LiveTemplateInitialDataModel {
    val template = templateState.template

    // Ranges come from the template state, not the template, so they are the segments' current
    // offsets in the document.
    val segments = (0 until template.segmentsCount).map {
      TemplateSegment(template.getSegmentName(it), templateState.getSegmentRange(it))
    }

    val variables = template.variables.map { variable ->
      val value = if (variable.defaultValueString.isNullOrBlank()) {
        // A blank default string means the value comes from evaluating the expression in the
        // current context; a null result becomes an empty string.
        variable.expression.calculateResult(templateState.currentExpressionContext)?.toString().orEmpty()
      } else {
        variable.defaultValueString
      }
      LiveTemplateVariableModel(
        variable.name,
        value,
        variable.isAlwaysStopAt,
        segments.filter { it.name == variable.name }
          .map { LiveTemplateVariableRangeModel(it.textRange.startOffset, it.textRange.endOffset) },
        convertMacro(variable),
        variable.expression.calculateLookupItems(templateState.currentExpressionContext).orEmpty().map { it.lookupString },
        FocusBehaviour.Hard
      )
    }

    // The `END` segment's start offset is the final caret position; -1 is sent when the template
    // has no `END` segment.
    val endOffset = segments.find { it.name == TemplateImpl.END }?.textRange?.startOffset ?: -1

    // Offsets are paired with the editable entity's current buffer version.
    return LiveTemplateInitialDataModel(textControlId, editableEntity.text.bufferVersion, variables, endOffset)
  }

  /**
   * The macro name is the expression string if it is non-empty, else the macro name of a
   * `MacroCallNode`, else an empty string; the argument list is always empty.
   */
  private fun convertMacro(variable: Variable): LiveTemplateMacroModel {
    return if (variable.expressionString.length > 0) {
      LiveTemplateMacroModel(variable.expressionString, emptyList())
    } else if (variable.expression is MacroCallNode) {
      LiveTemplateMacroModel((variable.expression as MacroCallNode).macro.name, emptyList())
    } else {
      LiveTemplateMacroModel("", emptyList())
    }
  }

  private fun calculateLookupItems(snapshot: LiveTemplateSnapshotModel): List<LiveTemplateLookupItemModel> {
    // The text control may belong to any open project; the first project whose `EditorsHost` finds
    // the editor decides the result.
    for (project in ProjectManager.getInstance().openProjects) {
      val editor = EditorsHost.getInstance(project).findEditor(snapshot.textControl)
      if (editor != null) {
        val templateState = TemplateManagerImpl.getTemplateState(editor)
        // An editor with no running template yields an empty list without checking the remaining
        // projects.
        if (templateState == null) return emptyList()
        // currentVariable indexes template.variables; the context is at that variable's first
        // segment.
        val variable = templateState.template.variables[snapshot.currentVariable]
        val context = templateState.getExpressionContextForSegment(List(templateState.template.segmentsCount) { templateState.template.getSegmentName(it) }.indexOf(variable.name))
        return variable.expression.calculateLookupItems(context)?.map {
          // Each element is rendered so that its icon, if any, can be converted for the protocol.
          val presentation = LookupElementPresentation.renderElement(it)
          LiveTemplateLookupItemModel(it.lookupString, presentation.icon?.let { toProtocolModel(it) })
        }.orEmpty()
      }
    }
    // Reached when no open project has an editor for the text control.
    return emptyList()
  }
}
