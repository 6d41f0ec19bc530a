/*
 * Lets the user expand or collapse nodes of one group by clicking them, and shows a hand cursor
 * over nodes that can toggle. Every mouse handler applies the same test: the item is in the group
 * and is a table node with at least one child.
 */
package at.ac.tuwien.cs.timeview.ui.control;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import prefuse.controls.ControlAdapter;
import prefuse.visual.VisualItem;
import prefuse.visual.tuple.TableNodeItem;

public class ExpandedStateToggler extends ControlAdapter {
	private String group;
	private String runAfter;

	public ExpandedStateToggler(String group, String runAfter) {
		this.group = group;
		this.runAfter = runAfter;
	}

	@Override
	public void itemEntered(VisualItem item, MouseEvent e) {
		// Only the visualization's first display, index 0, gets the cursor change.
		if(isToggleable(item))
			item.getVisualization().getDisplay(0).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void itemExited(VisualItem item, MouseEvent e) {
		if(isToggleable(item))
			item.getVisualization().getDisplay(0).setCursor(Cursor.getDefaultCursor());
	}

	@Override
	public void itemClicked(VisualItem item, MouseEvent e) {
		if(isToggleable(item)) {
			item.setExpanded(!item.isExpanded());
			// Runs the action registered under runAfter so the new expanded state takes effect in
			// the view.
			item.getVisualization().run(runAfter);
		}
	}

	private boolean isToggleable(VisualItem item) {
		if(item.isInGroup(group) && hasChildren(item))
			return true;
		else
			return false;
	}

	private boolean hasChildren(VisualItem item) {
		// Non-node items and leaf nodes fail this test and are never toggled.
		if((item instanceof TableNodeItem) && (((TableNodeItem) item).getChildCount() > 0))
			return true;
		else
			return false;
	}

}
