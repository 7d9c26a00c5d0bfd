// Stand-in for the IDE platform's StructureView: a structure view showing a model.
package com.intellij.ide.structureView;

import com.intellij.openapi.Disposable;

public interface StructureView extends Disposable {
  StructureViewModel getTreeModel();
}
