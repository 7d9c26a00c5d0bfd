// Stand-in for the IDE platform's StructureView: a structure view showing a model.
package com.intellij.ide.structureView;

public interface StructureView {
  StructureViewModel getTreeModel();
}
