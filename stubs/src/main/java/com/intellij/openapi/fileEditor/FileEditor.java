// Stand-in for the IDE platform's FileEditor: one editor tab of a file.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileEditor extends UserDataHolder, Disposable {
  String getName();
  VirtualFile getFile();
}
