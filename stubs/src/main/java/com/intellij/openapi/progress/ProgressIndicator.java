// Stand-in for the IDE platform's ProgressIndicator (no member is called).
package com.intellij.openapi.progress;

public interface ProgressIndicator {}
