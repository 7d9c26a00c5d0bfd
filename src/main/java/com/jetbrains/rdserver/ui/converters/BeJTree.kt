/*
 * Mirrors a Swing JTree as a frontend BeTreeGrid and keeps selection and expansion in sync in both
 * directions. The constructor walks the whole Swing model once, depth first. It builds one
 * BeTreeGridLine per node and records it in treeMap under its TreePath. Swing selection and
 * expansion events then look lines up in treeMap and set their properties. Each line's own
 * subscriptions push frontend changes back into the JTree. All listeners and subscriptions are
 * tied to lifetime, and the two flags keep each round trip from feeding back into itself.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.ide.model.uiautomation.BeColumnDefinition
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.BeTreeConfiguration
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.ide.model.uiautomation.BeTreeSelection
import com.jetbrains.ide.model.uiautomation.BeUnitSize
import com.jetbrains.ide.model.uiautomation.ChildOffsetSize
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.plusAssign
import com.jetbrains.rd.util.reactive.adviseNotNull
import com.jetbrains.rdserver.noReenter
import com.jetbrains.rdserver.ui.TrackOptions
import com.jetbrains.rdserver.ui.toBeModel

import javax.swing.JTree
import javax.swing.event.TreeExpansionEvent
import javax.swing.event.TreeExpansionListener
import javax.swing.event.TreeSelectionEvent
import javax.swing.event.TreeSelectionListener
import javax.swing.tree.TreePath

class BeJTree(tree: JTree, val lifetime: Lifetime, trackOptions: TrackOptions) {
    val beControl: BeTreeGrid

    // Reentrancy guards between Swing tree changes and frontend model changes
    private var processingSelectionChange = false
    private var processingExpandChange = false

    /**
     * Only convertTreeModelLevel fills this, and only during construction, so nodes added to the
     * Swing model later have no entry and their events are just logged and skipped.
     */
    private val treeMap = mutableMapOf<TreePath, BeTreeGridLine>()

    init {
        // The root is always converted, with one unnamed column that fills the width and single
        // selection on the frontend.
        beControl = BeTreeGrid(
            convertTreeModelLevel(tree, tree.model.root, TreePath(tree.model.root), trackOptions),
            BeTreeConfiguration(
                listOf(BeColumnDefinition("", BeUnitSize(BeSizingType.Fill))),
                BeTreeSelection.Single,
                false,
                ChildOffsetSize.DEFAULT,
                false,
                false
            )
        )

        // The listener is removed when lifetime ends, so after that Swing selection changes no
        // longer reach the grid.
        tree.addTreeSelectionListener(object : TreeSelectionListener {
            override fun valueChanged(treeSelectionEvent: TreeSelectionEvent) {
                noReenter(::processingSelectionChange) {
                    val paths = treeSelectionEvent.paths
                    for (i in paths.indices) {
                        val treePath = paths[i]
                        val treeControl = treeMap[treePath]
                        if (treeControl == null) {
                            LOG.info("Could not find BeTreeGridLine for path $treePath")
                            continue
                        }
                        // The event lists both newly selected and newly deselected paths;
                        // isAddedPath(i) tells them apart, so each line is set to true or false
                        // accordingly.
                        treeControl.isSelected.set(treeSelectionEvent.isAddedPath(i))
                    }
                }
            }
        }.also { lifetime += { tree.removeTreeSelectionListener(it) } })

        tree.addTreeExpansionListener(object : TreeExpansionListener {
            override fun treeExpanded(treeExpansionEvent: TreeExpansionEvent) {
                setGridLineExpanded(treeExpansionEvent.path, true)
            }

            override fun treeCollapsed(treeExpansionEvent: TreeExpansionEvent) {
                setGridLineExpanded(treeExpansionEvent.path, false)
            }
        }.also { lifetime += { tree.removeTreeExpansionListener(it) } })
    }

    /**
     * Shared by the expand and collapse callbacks; a path missing from treeMap is only logged.
     */
    private fun setGridLineExpanded(path: TreePath, expanded: Boolean) {
        noReenter(::processingExpandChange) {
            val gridLine = treeMap[path]
            if (gridLine != null) {
                gridLine.isExpanded.set(expanded)
            } else {
                LOG.info("Could not find BeTreeGridLine for path $path")
            }
        }
    }

    private fun convertTreeModelLevel(tree: JTree, node: Any, treePath: TreePath, trackOptions: TrackOptions): BeTreeGridLine {
        val isLeaf = tree.model.isLeaf(node)
        // The node is rendered once, as unselected, expanded and unfocused at row 0, and converted
        // with TrackOptions(false) rather than the caller's options.
        val renderComponent =
            tree.cellRenderer.getTreeCellRendererComponent(tree, node, false, true, isLeaf, 0, false)

        val res = BeTreeGridLine(
            listOf(renderComponent.toBeModel(TrackOptions(false), lifetime))
        )

        // A parent is registered before its children, so for root R with children A and B the map
        // gains [R], then [R, A], then [R, B], and children keep model order.
        treeMap[treePath] = res

        if (!isLeaf) {
            for (i in 0 until tree.model.getChildCount(node)) {
                val child = tree.model.getChild(node, i)
                res.children.add(convertTreeModelLevel(tree, child, treePath.pathByAddingChild(child), trackOptions))
            }
        }

        // The initial state is copied from Swing before the frontend subscriptions are attached
        // below.
        res.isSelected.set(tree.selectionModel.isPathSelected(treePath))
        res.isExpanded.set(tree.isExpanded(treePath))

        adviseFrontendProperties(tree, res, treePath)

        return res
    }

    /**
     * Each line captures its own path, so a frontend toggle adds or removes exactly that path in
     * the selection model, or expands or collapses exactly that path.
     */
    private fun adviseFrontendProperties(tree: JTree, gridLine: BeTreeGridLine, childPath: TreePath) {
        gridLine.isSelected.adviseNotNull(lifetime) { selected ->
            noReenter(::processingSelectionChange) {
                if (selected) {
                    tree.selectionModel.addSelectionPath(childPath)
                } else {
                    tree.selectionModel.removeSelectionPath(childPath)
                }
            }
        }

        gridLine.isExpanded.adviseNotNull(lifetime) { expanded ->
            noReenter(::processingExpandChange) {
                if (expanded) {
                    tree.expandPath(childPath)
                } else {
                    tree.collapsePath(childPath)
                }
            }
        }
    }

    companion object {
        private val LOG = Logger.getInstance(BeJTree::class.java)
    }
}
