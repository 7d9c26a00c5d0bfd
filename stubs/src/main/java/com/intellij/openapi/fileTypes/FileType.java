// Stand-in for the IDE platform's FileType.
package com.intellij.openapi.fileTypes;

public interface FileType {
  String getName();
  String getDefaultExtension();
}
