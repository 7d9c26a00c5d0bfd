// Stand-in for the IDE platform's InputValidator (no member is called).
package com.intellij.openapi.ui;

public interface InputValidator {}
