// Stand-in for the IDE platform's LighterASTTokenNode: a leaf of a lighter syntax tree.
package com.intellij.lang;

public interface LighterASTTokenNode extends LighterASTNode {
  String getText();
}
