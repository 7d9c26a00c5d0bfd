// Stand-in for the IDE platform's StructureViewTreeElement: a structure node for a value (usually a PSI element).
package com.intellij.ide.structureView;

import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.pom.Navigatable;

public interface StructureViewTreeElement extends TreeElement, Navigatable {
  Object getValue();
}
