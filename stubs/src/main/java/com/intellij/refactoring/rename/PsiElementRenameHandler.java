// Stand-in for the IDE platform's PsiElementRenameHandler: the data key of a rename's suggested name.
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.DataKey;

public class PsiElementRenameHandler {
  public static final DataKey<String> DEFAULT_NAME = DataKey.create("DEFAULT_NAME");
}
