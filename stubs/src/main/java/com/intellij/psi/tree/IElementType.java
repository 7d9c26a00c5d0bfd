// Stand-in for the IDE platform's IElementType: a named node or token type with a registration index.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

import java.util.concurrent.atomic.AtomicInteger;

public class IElementType {
  private static final AtomicInteger ourCount = new AtomicInteger();
  private final String myDebugName;
  private final Language myLanguage;
  private final short myIndex;

  public IElementType(String debugName, Language language) {
    myDebugName = debugName;
    myLanguage = language;
    myIndex = (short)ourCount.incrementAndGet();
  }

  public short getIndex() { return myIndex; }

  public Language getLanguage() { return myLanguage; }

  @Override
  public String toString() { return myDebugName; }
}
