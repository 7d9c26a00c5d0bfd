// Stand-in for the IDE platform's TemplateManagerImpl: inserts a template's text at the caret and records its segments.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.TemplateManagerListener;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.impl.RangeMarkerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.messages.Topic;

import java.util.ArrayList;
import java.util.List;

public class TemplateManagerImpl extends TemplateManager {
  public static final Topic<TemplateManagerListener> TEMPLATE_STARTED_TOPIC = Topic.create("TEMPLATE_STARTED", TemplateManagerListener.class);
  private static final Key<TemplateState> STATE_KEY = Key.create("TemplateManagerImpl.state");
  private final Project myProject;

  public TemplateManagerImpl(Project project) { myProject = project; }

  public static TemplateState getTemplateState(Editor editor) { return editor.getUserData(STATE_KEY); }

  /** Each segment gets its variable's default value (empty without one); the template's state then replaces any earlier one. */
  @Override
  public void startTemplate(Editor editor, Template template) {
    TemplateImpl impl = (TemplateImpl)template;
    String text = impl.getTemplateText();
    int start = editor.getCaretModel().getOffset();
    StringBuilder inserted = new StringBuilder();
    List<int[]> ranges = new ArrayList<>();
    int last = 0;
    for (int i = 0; i < impl.getSegmentsCount(); i++) {
      inserted.append(text, last, last = impl.getSegmentOffset(i));
      String value = "";
      // Only a default value fills a segment here; the platform's TemplateManagerImpl also
      // evaluates the variable's expression.
      for (Variable variable : impl.getVariables()) {
        if (variable.getName().equals(impl.getSegmentName(i)) && variable.getDefaultValueString() != null) value = variable.getDefaultValueString();
      }
      ranges.add(new int[]{start + inserted.length(), start + inserted.append(value).length()});
    }
    inserted.append(text.substring(last));
    Document document = editor.getDocument();
    document.insertString(start, inserted);
    List<RangeMarker> segments = new ArrayList<>();
    for (int[] range : ranges) segments.add(new RangeMarkerImpl(document, range[0], range[1]));
    TemplateState state = new TemplateState(editor, impl, new RangeMarkerImpl(document, start, start + inserted.length()), segments);
    editor.putUserData(STATE_KEY, state);
    myProject.getMessageBus().syncPublisher(TEMPLATE_STARTED_TOPIC).templateStarted(state);
  }
}
