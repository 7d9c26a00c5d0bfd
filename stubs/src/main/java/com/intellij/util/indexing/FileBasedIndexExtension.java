// Stand-in for the IDE platform's FileBasedIndexExtension (plugin.xml: fileBasedIndex).
package com.intellij.util.indexing;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.KeyDescriptor;

public abstract class FileBasedIndexExtension<K, V> {
  public static final ExtensionPointName<FileBasedIndexExtension<?, ?>> EXTENSION_POINT_NAME = ExtensionPointName.create("com.intellij.fileBasedIndex");

  public abstract ID<K, V> getName();
  public abstract DataIndexer<K, V, FileContent> getIndexer();
  public abstract FileBasedIndex.InputFilter getInputFilter();
  /**
   * The stub index ignores this and reads every accepted file's bytes regardless.
   */
  public abstract boolean dependsOnFileContent();
  public abstract int getVersion();
  public abstract KeyDescriptor<K> getKeyDescriptor();
  public abstract DataExternalizer<V> getValueExternalizer();
}
