// Stand-in for the IDE platform's KeyDescriptor: an index key's bytes and equality.
package com.intellij.util.io;

public interface KeyDescriptor<T> extends DataExternalizer<T> {
  int getHashCode(T value);

  boolean isEqual(T first, T second);
}
