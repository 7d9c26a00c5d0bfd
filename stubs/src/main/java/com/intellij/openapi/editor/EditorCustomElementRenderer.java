// Stand-in for the IDE platform's EditorCustomElementRenderer: what an inlay shows.
package com.intellij.openapi.editor;

public interface EditorCustomElementRenderer {
}
