package at.ac.tuwien.cs.timeview.ui;

import at.ac.tuwien.cs.timeview.model.ActivityGraph;
import at.ac.tuwien.cs.timeview.ui.renderer.ActivityEdgeRenderer;
import at.ac.tuwien.cs.timeview.ui.renderer.ActivityNodeRenderer;
import at.ac.tuwien.cs.timevis.AdvancedTimeScale;
import at.ac.tuwien.cs.timevis.prefuse.IntervalLayout;
import at.ac.tuwien.cs.timevis.prefuse.TimeLayout;

import java.awt.Color;
import java.util.Iterator;

import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.ItemAction;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.data.Graph;
import prefuse.data.Schema;
import prefuse.data.Tuple;
import prefuse.data.event.TupleSetListener;
import prefuse.data.expression.AbstractPredicate;
import prefuse.data.expression.Predicate;
import prefuse.data.search.PrefixSearchTupleSet;
import prefuse.data.search.SearchTupleSet;
import prefuse.data.tuple.TupleManager;
import prefuse.data.tuple.TupleSet;
import prefuse.render.AbstractShapeRenderer;
import prefuse.render.DefaultRendererFactory;
import prefuse.util.ColorLib;
import prefuse.util.PrefuseLib;
import prefuse.visual.VisualGraph;
import prefuse.visual.VisualItem;
import prefuse.visual.VisualTable;
import prefuse.visual.expression.InGroupPredicate;

/**
 * A visualization that holds an {@link ActivityGraph} together with a {@link SearchTupleSet}
 * to highlight the nodes matching a search.
 * Renders the graph with a {@link ActivityNodeRenderer} and a {@link ActivityEdgeRenderer}.
 * Uses {@link ActivityNode} and {@link ActivityEdge} as visual items.
 * Positions the nodes with the help of an {@link ActivityLayout}.
 * 
 *
 */
public class ActivityVisualization extends Visualization {
	
	/** Name of the activities group. */
	public static final String ACTIVITIES = "activities";
	/** The name of the node group of activities. */
	public static final String ACTIVITY_NODES = PrefuseLib.getGroupName(ACTIVITIES, Graph.NODES);
	/** The name of the edge group of activities. */
	public static final String ACTIVITY_EDGES = PrefuseLib.getGroupName(ACTIVITIES, Graph.EDGES);
	
	// Properties
	
	/** Renders the activity nodes together with their name and image. */
	private AbstractShapeRenderer nodeRenderer = new ActivityNodeRenderer("name", ActivityNode.IMAGE, ActivityNode.ENDX);
	/** Renders the edges between activities. */
	private AbstractShapeRenderer edgeRenderer;
	/** Lays out the activity nodes along the time axis by their start and end. */
	private TimeLayout intervalLayout;
	/** The time scale used by {@link #intervalLayout}. */
	private AdvancedTimeScale timeScale;
	/** Action used to update the highlight state of the nodes. */
	private HighlightAction highlightAction;
	
	/**
	 * Initializes a new visualization with default rendering options
	 * without a graph attached to it.
	 */
	public ActivityVisualization() {
		// -- set up renderers ------------------------------------------------
		nodeRenderer.setRenderType(AbstractShapeRenderer.RENDER_TYPE_DRAW_AND_FILL);
		// Every item outside the edge group falls back to the node renderer registered as default.
		edgeRenderer = new ActivityEdgeRenderer();
		
		// Use the node renderer as default and an edge renderer for nodes being an edge. 
		DefaultRendererFactory drf = new DefaultRendererFactory(nodeRenderer);
		drf.add(new InGroupPredicate(ACTIVITY_EDGES), edgeRenderer);
		setRendererFactory(drf);
		
		// Color node text black
		ItemAction nodeTextColor = new ColorAction(ACTIVITY_NODES,
				VisualItem.TEXTCOLOR, ColorLib.color(Color.BLACK));
		
		highlightAction = new HighlightAction(ACTIVITY_NODES);
		
		// time layout action
		intervalLayout = new IntervalLayout(ACTIVITY_NODES, "realStart", "realEnd", ActivityNode.ENDX);
		
		// layout actions
		ActionList layout = new ActionList();
		// The structural layout runs before the interval layout, which places nodes on the time
		// axis; the text color and repaint follow once positions are set.
		layout.add(new ActivityLayout(ACTIVITIES));
		layout.add(intervalLayout);
		layout.add(nodeTextColor);
		layout.add(new RepaintAndRevalidateAction()); // repaints and revalidates the displays
		putAction("layout", layout);
		
		ActionList highlight = new ActionList();
		highlight.add(highlightAction);
		highlight.add(new RepaintAction());
		putAction("highlight", highlight);
		
		// set up the search query tuple set
		SearchTupleSet search = new PrefixSearchTupleSet();
		addFocusGroup(SEARCH_ITEMS, search);
		// Any change to the search matches re-runs the highlight list, so highlights follow the
		// query without an explicit call.
		getGroup(SEARCH_ITEMS).addTupleSetListener(new TupleSetListener() {
			public void tupleSetChanged(TupleSet t, Tuple[] add, Tuple[] rem) {
				runHighlight();
			}
		});
	}

	public void runLayout() {
		run("layout");
	}
	
	public void runHighlight() {
		run("highlight");
	}
	
	@Override
	public synchronized VisualGraph addGraph(String group, Graph graph,
			Predicate filter, Schema nodeSchema, Schema edgeSchema) {
		// A group name already in use makes this throw instead of replacing the group.
		checkGroupExists(group);
		
		// create graph
		String ngroup = PrefuseLib.getGroupName(group, Graph.NODES);
		String egroup = PrefuseLib.getGroupName(group, Graph.EDGES);
		VisualTable nt = addTable(ngroup, graph.getNodeTable(), filter, nodeSchema);
		VisualTable et = addTable(egroup, graph.getEdgeTable(), filter, edgeSchema);
		VisualGraph vg = new VisualGraph(nt, et, graph.isDirected(), graph.getNodeKeyField(), graph.getEdgeSourceField(), graph.getEdgeTargetField());
		vg.setVisualization(this);
		vg.setGroup(group);
		addDataGroup(group, vg, graph);
		
		// default types
		TupleManager ntm = new TupleManager(nt, vg, ActivityNode.class);
		TupleManager etm = new TupleManager(et, vg, ActivityEdge.class);
		nt.setTupleManager(ntm);
		et.setTupleManager(etm);
		vg.setTupleManagers(ntm, etm);
		
		return vg;
	}

	
	public void setGraph(ActivityGraph activityGraph) {
		// set up default visual structure for activities
		Schema nodeSchema = PrefuseLib.getVisualItemSchema();
		// These columns back the ActivityNode getters and setters; a property missing here has no
		// column for its set and get calls.
		nodeSchema.addColumn(ActivityNode.IMAGE, String.class);
		nodeSchema.addColumn(ActivityNode.LINE_CAP_COLOR, int.class);
		nodeSchema.addColumn(ActivityNode.MAXIMUM_DURATION_COLOR, int.class);
		nodeSchema.addColumn(ActivityNode.MINIMUM_DURATION_COLOR, int.class);
		nodeSchema.addColumn(ActivityNode.MILESTONE_COLOR, int.class);
		nodeSchema.addColumn(ActivityNode.HIGHLIGHT, int.class);
				
		// Clears the previous graph so the activities group name is free for the new one.
		reset();
		addGraph(ACTIVITIES, activityGraph, null, nodeSchema, VisualItem.SCHEMA);
		
	}
	
	public VisualGraph getGraph() {
		return (VisualGraph) this.getGroup(ACTIVITIES);
	}
	
	/**
	 *  Sets the time scale which is represented in the activity diagram.
	 *  
	 * @param timeScale
	 */
	public void setTimeScale(AdvancedTimeScale timeScale) {
		// The layout and the getter share one scale object, so both must be set together.
		intervalLayout.setTimeScale(timeScale);
		this.timeScale = timeScale;
	}
	
	/**
	 * @return the time scale which is represented in the activity diagram.
	 */
	public AdvancedTimeScale getTimeScale() {
		return timeScale;
	}
	
	public HighlightAction getHighlightAction() {
		return highlightAction;
	}
	
	class RepaintAndRevalidateAction extends RepaintAction {
		public void run(double frac) {
			for (int i = 0; i < getDisplayCount(); i++) {
				// Revalidating first lets the displays update their size and scroll bars before
				// repainting.
				getDisplay(i).revalidate();
			}
			super.run(frac);
		}
	}
	
	/**
	 * Action for activity diagram to highlight nodes and their parents matching the search query.
	 * 
	 *
	 */
	public static class HighlightAction extends ItemAction {
		
		/**
		 * Creates a new activity highlight action.
		 * 
		 * @param group of prefuse nodes on which this action should work on.
		 */
		public HighlightAction(String group) {
			// The predicate accepts every item, so all nodes of the group are processed.
			super(group, new AbstractPredicate() {
				@Override
				public boolean getBoolean(Tuple t) {
					return true;
				}
			});
		}
		
		@Override
		public void process(VisualItem item, double frac) {
			// set highlight property of visual nodes
			SearchTupleSet searchItems = (SearchTupleSet) getVisualization().getGroup(Visualization.SEARCH_ITEMS);
			ActivityNode node = (ActivityNode) item;
			// An empty or blank query marks every node as found, matching the state set at node
			// creation.
			if (searchItems == null || searchItems.getQuery().trim().length() == 0) {
				node.setHighlight(ActivityNode.HIGHLIGHT_FOUND);
			} else {
				// A direct match wins over being an ancestor of a match.
				if (getVisualization().isInGroup(item, Visualization.SEARCH_ITEMS)) {
					node.setHighlight(ActivityNode.HIGHLIGHT_FOUND);
				} else if (isParentOfFound(node)) {
					node.setHighlight(ActivityNode.HIGHLIGHT_ON_PATH);
				} else {
					node.setHighlight(ActivityNode.HIGHLIGHT_NONE);
				}
			}
		}
		
		/**
		 * Returns true iff a descendant of the node is matching the search.
		 * Sets {@link ActivityNode#HIGHLIGHT_ON_PATH} on the node if a direct child is matching the search.
		 */
		private boolean isParentOfFound(ActivityNode node) {
			// Recursive depth-first search; it stops at the first match, so later siblings are not
			// visited and may keep an older highlight.
			for (Iterator<ActivityNode> children = node.children(); children.hasNext();) {
				ActivityNode childNode = children.next();
				// Sets on-path here as well, since the caller's value is overwritten anyway when
				// it returns true.
				if (getVisualization().isInGroup(childNode, Visualization.SEARCH_ITEMS)) { // parent of found -> highlight
					node.setHighlight(ActivityNode.HIGHLIGHT_ON_PATH);
					return true;
				} else if (isParentOfFound(childNode)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Updates the highlight state of the passed node.
		 * @param node
		 */
		public void highlight(ActivityNode node) {
			// The fraction is unused by process, so any value works.
			process(node, 1);
		}
		
	} // end of class HighlightAction
}
