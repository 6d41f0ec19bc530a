package at.ac.tuwien.cs.swing;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Tree;
import prefuse.data.event.EventConstants;
import prefuse.data.event.GraphListener;
import prefuse.util.collections.CopyOnWriteArrayList;

/** TreeModel implementation that interfaces with a prefuse Tree object. */
public class PrefuseTreeModel implements TreeModel, GraphListener {
	/**
	 * Written by add and remove, read during dispatch in graphChanged.
	 */
	private CopyOnWriteArrayList m_listeners;

	private Tree tree;
	{
		m_listeners = new CopyOnWriteArrayList();
	}

	public PrefuseTreeModel(Tree t) {
		tree = t;
	}

	/**
	 * @see javax.swing.tree.TreeModel#getRoot()
	 */
	public Object getRoot() {
		return tree.getRoot();
	}

	/**
	 * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
	 */
	public Object getChild(Object node, int idx) {
		Node c = ((Node) node).getChild(idx);
		// TreeModel callers expect a child at every index below getChildCount, so a missing child
		// is reported as an error instead of returning null.
		if (c == null)
			throw new IllegalArgumentException("Index out of range: " + idx);
		return c;
	}

	/**
	 * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
	 */
	public int getChildCount(Object node) {
		return ((Node) node).getChildCount();
	}

	/**
	 * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
	 */
	public boolean isLeaf(Object node) {
		if (((Node) node).getChildCount() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath,
	 *      java.lang.Object)
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		// nothing to do
	}

	/**
	 * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object,
	 *      java.lang.Object)
	 */
	public int getIndexOfChild(Object parent, Object child) {
		return ((Node) parent).getChildIndex((Node) child);
	}

	/**
	 * @see javax.swing.tree.TreeModel#addTreeModelListener(javax.swing.event.TreeModelListener)
	 */
	@SuppressWarnings("unchecked")
	public void addTreeModelListener(TreeModelListener tml) {
		// Each listener is held at most once, so a repeated add does not deliver every event
		// twice.
		if (!m_listeners.contains(tml)) {
			m_listeners.add(tml);
		}
	}

	/**
	 * @see javax.swing.tree.TreeModel#removeTreeModelListener(javax.swing.event.TreeModelListener)
	 */
	public void removeTreeModelListener(TreeModelListener tml) {
		m_listeners.remove(tml);
	}

	/**
	 * @see prefuse.data.event.GraphListener#graphChanged(prefuse.data.Graph,
	 *      java.lang.String, int, int, int, int)
	 */
	public void graphChanged(Graph g, String table, int start, int end,
			int col, int type) {
		// Returning early when no listener is registered skips building a path for every changed
		// row.
		if (m_listeners == null || m_listeners.size() == 0)
			return; // nothing to do

		boolean nodeTable = table.equals(Graph.NODES);
		// Node rows pass on only updates and edge rows only inserts and deletes, so each
		// structural change reaches listeners once, keyed by the edge's target node.
		if (type != EventConstants.UPDATE && nodeTable) {
			// only want to pass on updates to node data
			return;
		} else if (type == EventConstants.UPDATE && !nodeTable) {
			// only want to pass on inserts and deletes of tree edges
			return;
		}

		for (int row = start; row <= end; ++row) {
			// get the node in question
			Node n = null;
			if (nodeTable) {
				n = g.getNode(row);
			} else {
				// For an edge row the child is the edge's target node, so the path ends at the
				// node that was added or removed.
				n = g.getEdge(row).getTargetNode();
			}

			// construct the path to this node -- JTree needs this
			Object[] path = new Object[n.getDepth() + 1];
			// Fills the array from the end while walking up through parents, so the root lands at
			// index 0 and the node itself at the last index, which is the order a TreePath needs;
			// a node at depth 2 gives {root, parent, node}.
			for (int i = path.length; --i >= 0; n = n.getParent())
				path[i] = n;

			TreeModelEvent e = new TreeModelEvent(this, path);
			// Iterates over the array held at this moment, so a listener that adds or removes
			// listeners during dispatch does not disturb this loop.
			Object[] lstnrs = m_listeners.getArray();
			for (int i = 0; i < lstnrs.length; ++i) {
				TreeModelListener tml = (TreeModelListener) lstnrs[i];
				// Any type other than DELETE, UPDATE or INSERT reaches no listener.
				switch (type) {
				case EventConstants.DELETE:
					tml.treeNodesRemoved(e);
					break;
				case EventConstants.UPDATE:
					tml.treeNodesChanged(e);
					break;
				case EventConstants.INSERT:
					tml.treeNodesInserted(e);
					break;
				}

			}
		} // end of row loop
	}

}
