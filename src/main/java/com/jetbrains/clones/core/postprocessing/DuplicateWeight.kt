/*
 * Weighs a text fragment by walking the file's current tree rather than the ranges in the index.
 */
package com.jetbrains.clones.core.postprocessing

import com.intellij.lang.LighterASTNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiManager
import com.jetbrains.clones.core.LightAstNodeHasher
import com.jetbrains.clones.languagescope.DuplicateScope
import com.jetbrains.clones.structures.TextFragment

/**
 * Weight of a fragment: the weights of the outermost nodes of the file's indexed elements that lie in its range.
 */
fun getDuplicateWeight(project: Project, scope: DuplicateScope, fragment: TextFragment): Int {
  // Throws if the file has no PSI file in the project.
  val ast = PsiManager.getInstance(project).findFile(fragment.file)!!.node.lighterAST
  val hasher = LightAstNodeHasher(scope, ast)
  fun weigh(node: LighterASTNode): Int {
    val range = TextRange(node.startOffset, node.endOffset)
    return when {
      scope.isNoise(ast, node) || !range.intersects(fragment.range) -> 0
      // A node that lies wholly inside the range counts its full hashed weight, a node that only
      // overlaps it is split into its children, and noise or disjoint nodes count 0.
      fragment.range.startOffset <= range.startOffset && range.endOffset <= fragment.range.endOffset -> hasher.getHashInfo(node).weight
      else -> ast.getChildren(node).sumOf { weigh(it) }
    }
  }
  return scope.findIndexedElements(ast).sumOf { weigh(it) }
}
