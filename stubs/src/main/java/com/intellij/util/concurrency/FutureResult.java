// Stand-in for the IDE platform's FutureResult: a future completed by set().
package com.intellij.util.concurrency;

import java.util.concurrent.CompletableFuture;

public class FutureResult<T> extends CompletableFuture<T> {
  public void set(T result) { complete(result); }
}
