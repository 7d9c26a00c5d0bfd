// Stand-in for the IDE platform's ParameterInfoController: a project's parameter hint, told to the registered listeners.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

import java.util.List;

public class ParameterInfoController {
  private final Project myProject;

  public ParameterInfoController(Project project) { myProject = project; }

  /** Shows the signatures, the current one at {@code current}, for the call at {@code range}. */
  public void updateHint(List<SignatureItem> signatures, int current, TextRange range) {
    Model model = new Model(myProject, signatures, current, range);
    for (ParameterInfoListener listener : ParameterInfoListener.EP_NAME.getExtensionList()) listener.hintUpdated(model);
  }

  public void hideHint() {
    for (ParameterInfoListener listener : ParameterInfoListener.EP_NAME.getExtensionList()) listener.hintHidden(myProject);
  }

  public static class Model {
    public final Project project;
    public final List<SignatureItem> signatures;
    public final int current;
    public final TextRange range;

    public Model(Project project, List<SignatureItem> signatures, int current, TextRange range) {
      this.project = project;
      this.signatures = signatures;
      this.current = current;
      this.range = range;
    }
  }

  /** A signature's text; the start and end offsets in it are the highlighted parameter ranges. */
  public static class SignatureItem {
    public final String text;
    public final boolean deprecated;
    public final boolean disabled;
    public final List<Integer> startOffsets;
    public final List<Integer> endOffsets;

    public SignatureItem(String text, boolean deprecated, boolean disabled, List<Integer> startOffsets, List<Integer> endOffsets) {
      this.text = text;
      this.deprecated = deprecated;
      this.disabled = disabled;
      this.startOffsets = startOffsets;
      this.endOffsets = endOffsets;
    }
  }
}
