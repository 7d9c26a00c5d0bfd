// Stand-in for the IDE platform's live-template Result: a computed value; its toString() is its text.
package com.intellij.codeInsight.template;

public interface Result {
}
