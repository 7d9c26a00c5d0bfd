// Stand-in for the IDE platform's FileBasedIndex: runs the fileBasedIndex extensions over a project's content files
// when asked, keeping each file's data as the bytes the extension's key descriptor and value externalizer write.
package com.intellij.util.indexing;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.*;
import java.util.*;

public class FileBasedIndex {
  /** Which files of a project an index takes in. */
  public interface InputFilter {
    /**
     * Takes the project as well as the file, unlike the platform's InputFilter, whose acceptInput
     * takes the file alone.
     */
    boolean acceptInput(Project project, VirtualFile file);
  }

  public interface ValueProcessor<V> {
    boolean process(VirtualFile file, V value);
  }

  private record Stored(VirtualFile file, int contentHash, byte[] bytes) {}

  private final Map<ID<?, ?>, Map<String, Stored>> myData = new HashMap<>();
  private final Map<ID<?, ?>, Integer> myVersions = new HashMap<>();

  public static FileBasedIndex getInstance() { return ApplicationManager.getApplication().getService(FileBasedIndex.class); }

  /** Drops the index's data, so the next query indexes every file again. */
  public synchronized void requestRebuild(ID<?, ?> name) { myData.remove(name); }

  /** Updates the index, then gives the processor each file of the scope (or {@code inFile}) holding the key, until false. */
  public synchronized <K, V> boolean processValues(ID<K, V> name, K key, VirtualFile inFile, ValueProcessor<? super V> processor,
                                                   GlobalSearchScope scope) {
    FileBasedIndexExtension<K, V> extension = extension(name);
    // Each query walks all content roots and reads every accepted file to spot changes, whereas
    // the platform keeps its index on disk and updates it as files change.
    for (Stored stored : update(extension, scope.getProject()).values()) {
      if (inFile != null && !inFile.equals(stored.file()) || !scope.contains(stored.file())) continue;
      try {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(stored.bytes()));
        for (int count = in.readInt(); count > 0; count--) {
          K storedKey = extension.getKeyDescriptor().read(in);
          V value = extension.getValueExternalizer().read(in);
          if (extension.getKeyDescriptor().isEqual(storedKey, key) && !processor.process(stored.file(), value)) return false;
        }
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  private static <K, V> FileBasedIndexExtension<K, V> extension(ID<K, V> name) {
    for (FileBasedIndexExtension<?, ?> extension : FileBasedIndexExtension.EXTENSION_POINT_NAME.getExtensionList()) {
      if (extension.getName().equals(name)) return (FileBasedIndexExtension<K, V>)extension;
    }
    throw new IllegalArgumentException("No index " + name);
  }

  /** (Re)indexes the project's accepted content files that are new or changed; drops the others. A new version drops all. */
  private <K, V> Map<String, Stored> update(FileBasedIndexExtension<K, V> extension, Project project) {
    ID<K, V> name = extension.getName();
    if (!Objects.equals(myVersions.put(name, extension.getVersion()), extension.getVersion())) myData.remove(name);
    Map<String, Stored> data = myData.computeIfAbsent(name, n -> new TreeMap<>());
    List<VirtualFile> files = new ArrayList<>();
    // Only files under module content roots found on the local file system are indexed; the
    // platform also indexes libraries and SDKs.
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      collect(LocalFileSystem.getInstance().findFileByPath(module.getContentRootPath()), files);
    }
    for (VirtualFile file : files) {
      if (!extension.getInputFilter().acceptInput(project, file)) {
        data.remove(file.getPath());
        continue;
      }
      try {
        byte[] content = file.contentsToByteArray();
        Stored old = data.get(file.getPath());
        if (old == null || old.contentHash() != Arrays.hashCode(content)) {
          data.put(file.getPath(), new Stored(file, Arrays.hashCode(content), write(extension, new FileContent(file, project, content))));
        }
      }
      catch (Exception e) {
        Logger.getInstance(FileBasedIndex.class).error("Cannot index " + file + " for " + name, e);
        data.remove(file.getPath());
      }
    }
    data.values().removeIf(stored -> !stored.file().isValid());
    return data;
  }

  private static void collect(VirtualFile file, List<VirtualFile> files) {
    if (file == null) return;
    if (!file.isDirectory()) files.add(file);
    for (VirtualFile child : file.getChildren()) collect(child, files);
  }

  private static <K, V> byte[] write(FileBasedIndexExtension<K, V> extension, FileContent content) throws IOException {
    Map<K, V> map = extension.getIndexer().map(content);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(map.size());
    for (Map.Entry<K, V> entry : map.entrySet()) {
      extension.getKeyDescriptor().save(out, entry.getKey());
      extension.getValueExternalizer().save(out, entry.getValue());
    }
    return bytes.toByteArray();
  }
}
