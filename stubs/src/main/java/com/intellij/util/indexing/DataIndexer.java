// Stand-in for the IDE platform's DataIndexer: maps an input to an index's keys and values.
package com.intellij.util.indexing;

import java.util.Map;

public interface DataIndexer<Key, Value, Data> {
  Map<Key, Value> map(Data inputData);
}
