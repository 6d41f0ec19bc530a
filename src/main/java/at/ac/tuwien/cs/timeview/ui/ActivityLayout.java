package at.ac.tuwien.cs.timeview.ui;

import at.ac.tuwien.cs.timeview.model.ActivityRelation;

import java.util.Iterator;

import org.apache.log4j.Logger;

import prefuse.action.layout.graph.TreeLayout;
import prefuse.visual.VisualGraph;

/**
 * Tree layout in which time positions come from the time scale, and y positions are stacked in
 * steps of 30 through expanded parent-child edges.
 */
public class ActivityLayout extends TreeLayout {

    private final Logger log = Logger.getLogger(this.getClass());

    public ActivityLayout(String group) {
        super(group);
    }

    public void run(double frac) {
        // Layout is skipped without a time scale, since positions depend on it.
        if (getActivityVisualization().getTimeScale() == null) {
            log.debug("cannot layout without timescale");
            return;
        }

        VisualGraph g = (VisualGraph) getVisualization().getGroup(getGroup());
        if (g == null) {
            log.debug("cannot layout without graph");
            return;
        }

        ActivityNode rootNode = (ActivityNode) getLayoutRoot();
        log.debug("laying out root:" + rootNode.getActivity());

        // The root is hidden and always expanded, so its children form the top-level rows.
        rootNode.setVisible(false);
        rootNode.setExpanded(true);
        rootNode.setY(0);

        layoutChildren(rootNode, rootNode.getY() - rootNode.getBounds().getHeight(), rootNode.isExpanded());

        Iterator<ActivityEdge> iter = g.edges();
        while (iter.hasNext()) {
            ActivityEdge edge = iter.next();
            // Dependency edges are shown only when both ends are visible. Parent-child edges are
            // already set during the recursion.
            if (!edge.getRelation().isParentChildRelation()) {
                edge.setVisible(edge.getTargetItem().isVisible() & edge.getSourceItem().isVisible());
            }
        }
    }

    public ActivityVisualization getActivityVisualization() {
        return (ActivityVisualization) getVisualization();
    }

    /**
     * Layout all Child Nodes belonging to this object.
     * <p/>
     * Considers expanded State of the node.
     *
     * @param parent  the node to layout children for
     * @param y       the currently used y position
     * @param visible whether the children are shown
     * @return the new y position after the operation
     */
    private double layoutChildren(ActivityNode parent, double y, boolean visible) {
        Iterator<ActivityEdge> iter = parent.outEdges();
        while (iter.hasNext()) {
            ActivityEdge edge = iter.next();
            ActivityRelation rel = edge.getRelation();
            if (!rel.isParentChildRelation()) {
                // only parent-child relations make up the tree
                continue;
            }

            ActivityNode child = (ActivityNode) edge.getTargetItem();
            edge.setVisible(visible);
            child.setVisible(visible);

            // Hidden children still recurse so their subtrees get hidden, but they do not advance
            // y.
            if (visible) {
                y += 30;
                child.setY(y);
            }

            y = layoutChildren(child, y, visible & child.isExpanded());
        }
        return y;
    }
}
