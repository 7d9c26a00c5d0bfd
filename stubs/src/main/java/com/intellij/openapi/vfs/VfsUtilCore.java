// Stand-in for the IDE platform's VfsUtilCore.
package com.intellij.openapi.vfs;

public class VfsUtilCore {
  /** The nearest folder above the file with that name, or null. */
  public static VirtualFile findContainingDirectory(VirtualFile file, CharSequence name) {
    for (VirtualFile dir = file.getParent(); dir != null; dir = dir.getParent()) {
      if (dir.getName().contentEquals(name)) return dir;
    }
    return null;
  }
}
