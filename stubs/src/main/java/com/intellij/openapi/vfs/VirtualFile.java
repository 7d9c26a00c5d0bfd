// Stand-in for the IDE platform's VirtualFile; by default a file of the local file system at getPath().
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public abstract class VirtualFile {
  public abstract String getName();
  public abstract String getPath();

  private File ioFile() { return new File(getPath()); }

  public String getUrl() { return "file://" + getPath(); }

  /**
   * A name ending in a dot gives an empty extension here, where the platform gives null.
   */
  public String getExtension() {
    int dot = getName().lastIndexOf('.');
    return dot < 0 ? null : getName().substring(dot + 1);
  }

  public FileType getFileType() { return FileTypeManager.getInstance().getFileTypeByFileName(getName()); }

  public boolean isValid() { return ioFile().exists(); }

  public boolean isDirectory() { return ioFile().isDirectory(); }

  public VirtualFile getParent() {
    File parent = ioFile().getParentFile();
    return parent == null ? null : LocalFileSystem.getInstance().findFileByPath(parent.getPath());
  }

  /** The children sorted by name; none for a file. */
  public VirtualFile[] getChildren() {
    File[] files = ioFile().listFiles();
    if (files == null) return new VirtualFile[0];
    Arrays.sort(files);
    return Arrays.stream(files).map(f -> LocalFileSystem.getInstance().findFileByPath(f.getPath())).toArray(VirtualFile[]::new);
  }

  public long getLength() { return ioFile().length(); }

  public byte[] contentsToByteArray() throws IOException { return Files.readAllBytes(ioFile().toPath()); }

  /**
   * Always UTF-8, unlike the platform, which gives the file's own charset.
   */
  public Charset getCharset() { return StandardCharsets.UTF_8; }

  @Override
  public String toString() { return getUrl(); }
}
