// Stand-in for the IDE platform's FileDocumentManager: one document per file, loaded from disk on first request.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDocumentManager {
  private static final Key<VirtualFile> FILE_KEY = Key.create("FileDocumentManager.file");
  private final Map<VirtualFile, Document> myDocuments = new ConcurrentHashMap<>();

  public static FileDocumentManager getInstance() { return ApplicationManager.getApplication().getService(FileDocumentManager.class); }

  /** The file's document with line separators as '\n'; null for a directory or a file that cannot be read. */
  public Document getDocument(VirtualFile file) {
    if (file.isDirectory()) return null;
    return myDocuments.computeIfAbsent(file, f -> {
      try {
        Document document = new DocumentImpl(new String(f.contentsToByteArray(), f.getCharset()).replace("\r\n", "\n").replace('\r', '\n'));
        document.putUserData(FILE_KEY, f);
        return document;
      }
      catch (IOException e) {
        return null;
      }
    });
  }

  public VirtualFile getFile(Document document) { return document.getUserData(FILE_KEY); }
}
