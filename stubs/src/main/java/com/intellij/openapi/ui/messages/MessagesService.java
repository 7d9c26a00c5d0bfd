// Stand-in for the IDE platform's MessagesService: the application service that shows message dialogs.
package com.intellij.openapi.ui.messages;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.util.Function;
import com.intellij.util.PairFunction;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import java.awt.Component;
import java.util.List;

public interface MessagesService {
  /** Returns the index of the chosen option, -1 for none. */
  int showMessageDialog(Project project, Component parentComponent, String message, String title, String[] options,
                        int defaultOptionIndex, int focusedOptionIndex, Icon icon, DialogWrapper.DoNotAskOption doNotAskOption,
                        boolean alwaysUseIdeaUI);

  int showMoreInfoMessageDialog(Project project, String message, String title, String moreInfo, String[] options,
                                int defaultOptionIndex, int focusedOptionIndex, Icon icon);

  int showTwoStepConfirmationDialog(String message, String title, String[] options, String checkboxText, boolean checked,
                                    int defaultOptionIndex, int focusedOptionIndex, Icon icon,
                                    PairFunction<? super Integer, ? super JCheckBox, Integer> exitFunc);

  String showPasswordDialog(Project project, String message, String title, Icon icon, InputValidator validator);

  char[] showPasswordDialog(Component parentComponent, String message, String title, Icon icon, InputValidator validator);

  String showInputDialog(Project project, Component parentComponent, String message, String title, Icon icon,
                         String initialValue, InputValidator validator, TextRange selection, String comment);

  String showMultilineInputDialog(Project project, String message, String title, String initialValue, Icon icon,
                                  InputValidator validator);

  Pair<String, Boolean> showInputDialogWithCheckBox(String message, String title, String checkboxText, boolean checked,
                                                    boolean checkboxEnabled, Icon icon, String initialValue,
                                                    InputValidator validator);

  String showEditableChooseDialog(String message, String title, Icon icon, String[] values, String initialValue,
                                  InputValidator validator);

  int showChooseDialog(Project project, Component parentComponent, String message, String title, String[] values,
                       String initialValue, Icon icon);

  void showTextAreaDialog(JTextField textField, String title, String dimensionServiceKey,
                          Function<? super String, ? extends List<String>> parser, Function<? super List<String>, String> lineJoiner);
}
