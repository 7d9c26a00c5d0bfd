// Stand-in for the IDE platform's FileASTNode: the root of a file's syntax tree.
package com.intellij.lang;

public interface FileASTNode {
  LighterAST getLighterAST();
}
