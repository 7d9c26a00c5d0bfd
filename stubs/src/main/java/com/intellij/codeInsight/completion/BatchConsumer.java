// Stand-in for the IDE platform's BatchConsumer: takes results, told when a batch of them is complete.
package com.intellij.codeInsight.completion;

public interface BatchConsumer<T> {
  void consume(T t);

  void endBatch();
}
