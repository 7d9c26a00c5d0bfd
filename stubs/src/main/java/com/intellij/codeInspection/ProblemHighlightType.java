// Stand-in for the IDE platform's ProblemHighlightType: how a problem is shown.
package com.intellij.codeInspection;

public enum ProblemHighlightType { GENERIC_ERROR_OR_WARNING, WEAK_WARNING }
