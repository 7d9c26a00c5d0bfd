// Stand-in for the IDE platform's LighterASTNode: a node of a lighter syntax tree.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface LighterASTNode {
  IElementType getTokenType();
  int getStartOffset();
  int getEndOffset();
}
