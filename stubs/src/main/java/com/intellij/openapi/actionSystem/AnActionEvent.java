// Stand-in for the IDE platform's AnActionEvent (members come with the issues that call them).
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
}
