// Stand-in for the IDE platform's LighterAST: a syntax tree of plain nodes that know parent and children.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The platform's LighterAST is abstract and built on a char table; this stub is a concrete tree
 * over a prebuilt root Node, and getParent and getChildren cast their argument to Node, so any
 * other node class throws.
 */
public class LighterAST {
  private final Node myRoot;

  public LighterAST(Node root) { myRoot = root; }

  public LighterASTNode getRoot() { return myRoot; }

  public LighterASTNode getParent(LighterASTNode node) { return ((Node)node).myParent; }

  public List<LighterASTNode> getChildren(LighterASTNode node) { return Collections.unmodifiableList(((Node)node).myChildren); }

  /** A composite node: its range is that of its children (or empty at {@code offset} without children). */
  public static class Node implements LighterASTNode {
    private final IElementType myType;
    private final int myOffset;
    private Node myParent;
    private final List<LighterASTNode> myChildren = new ArrayList<>();

    public Node(IElementType type, int offset) {
      myType = type;
      myOffset = offset;
    }

    public Node add(Node child) {
      child.myParent = this;
      myChildren.add(child);
      return this;
    }

    @Override public IElementType getTokenType() { return myType; }
    @Override public int getStartOffset() { return myChildren.isEmpty() ? myOffset : myChildren.get(0).getStartOffset(); }
    @Override public int getEndOffset() { return myChildren.isEmpty() ? myOffset : myChildren.get(myChildren.size() - 1).getEndOffset(); }
    @Override public String toString() { return myType + myChildren.toString(); }
  }

  public static class Token extends Node implements LighterASTTokenNode {
    private final int myEnd;
    private final String myText;

    public Token(IElementType type, int start, int end, String text) {
      super(type, start);
      myEnd = end;
      myText = text;
    }

    @Override public int getEndOffset() { return myEnd; }
    @Override public String getText() { return myText; }
    @Override public String toString() { return myText; }
  }
}
