// Stand-in for the IDE platform's FileTypeManager: the file types of the language plug-ins present, by extension.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.groovy.GroovyFileType;

public class FileTypeManager {
  private static final FileTypeManager INSTANCE = new FileTypeManager();
  private static final FileType UNKNOWN = new FileType() {
    @Override public String getName() { return "UNKNOWN"; }
    @Override public String getDefaultExtension() { return ""; }
  };
  /**
   * Only the Groovy type is known here, whereas the platform registers every file type its
   * plug-ins declare.
   */
  private final FileType[] myTypes = {GroovyFileType.INSTANCE};

  public static FileTypeManager getInstance() { return INSTANCE; }

  public FileType[] getRegisteredFileTypes() { return myTypes.clone(); }

  public FileType getFileTypeByFileName(String name) {
    for (FileType type : myTypes) {
      if (name.endsWith("." + type.getDefaultExtension())) return type;
    }
    return UNKNOWN;
  }
}
