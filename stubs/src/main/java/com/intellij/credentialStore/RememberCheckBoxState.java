// Stand-in for the IDE platform's RememberCheckBoxState: whether "remember" check boxes start selected.
package com.intellij.credentialStore;

public final class RememberCheckBoxState {
  public static volatile boolean isSelected = true;

  private RememberCheckBoxState() {}
}
