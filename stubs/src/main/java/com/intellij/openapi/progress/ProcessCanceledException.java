// Stand-in for the IDE platform's ProcessCanceledException: thrown to cancel a running computation.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {}
