// Stand-in for the IDE platform's LocalFileSystem: one VirtualFile per existing path of java.io.File.
package com.intellij.openapi.vfs;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();
  private final Map<String, VirtualFile> myFiles = new ConcurrentHashMap<>();

  public static LocalFileSystem getInstance() { return INSTANCE; }

  /** The file at an absolute or relative path (normalized, '/' separated), or null when nothing is there. */
  public VirtualFile findFileByPath(String path) {
    File file = new File(path).getAbsoluteFile().toPath().normalize().toFile();
    if (!file.exists()) return null;
    return myFiles.computeIfAbsent(file.getPath().replace(File.separatorChar, '/'), LocalFile::new);
  }

  public VirtualFile refreshAndFindFileByPath(String path) { return findFileByPath(path); }

  public VirtualFile refreshAndFindFileByIoFile(File file) { return findFileByPath(file.getPath()); }

  /** Nothing is cached, so a refresh only runs {@code onFinish}. */
  public void refreshFiles(Iterable<? extends VirtualFile> files, boolean async, boolean recursive, Runnable onFinish) {
    if (onFinish != null) onFinish.run();
  }

  private static class LocalFile extends VirtualFile {
    private final String myPath;

    LocalFile(String path) { myPath = path; }

    @Override public String getName() { return new File(myPath).getName(); }
    @Override public String getPath() { return myPath; }
  }
}
