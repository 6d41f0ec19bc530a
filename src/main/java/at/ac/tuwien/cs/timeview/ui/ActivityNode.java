package at.ac.tuwien.cs.timeview.ui;

import at.ac.tuwien.cs.timeview.model.Activity;
import at.ac.tuwien.cs.timevis.AdvancedTimeScale;

import javax.swing.UIManager;

import prefuse.data.Graph;
import prefuse.data.Table;
import prefuse.util.ColorLib;
import prefuse.visual.tuple.TableNodeItem;

/**
 * Visual node representing an activity, with colors for its milestone,
 * line caps and minimum and maximum duration.
 */
public class ActivityNode extends TableNodeItem {

	//Fields
	public static final String MILESTONE_COLOR = "milestoneColor";
	public static final String LINE_CAP_COLOR = "lineCapColor";
	public static final String MAXIMUM_DURATION_COLOR = "maximumDurationColor";
	public static final String MINIMUM_DURATION_COLOR = "minimumDurationColor";
	public final static String IMAGE = "image";
	public final static String HIGHLIGHT = "highlight";
	
	/** No highlight. */ 
	public final static int HIGHLIGHT_NONE = 0;
	/** Highlight because some children are matching search. */ 
	public final static int HIGHLIGHT_ON_PATH = 1;
	/** Highlight because the node is matching search. */ 
	public final static int HIGHLIGHT_FOUND = 2;
	
	
	/**
	 * Initializes the node content.
	 * Sets all colors and other visual elements on their default values.
	 * Also collapses the node and marks it as found.
	 * 
	 * @param tuples the node table
	 * @param graph the graph internal structure
	 * @param nodeRow the row containing information about this node
	 */
	protected void init(Table tuples, Graph graph, int nodeRow) {
		// The row's columns exist only after the superclass binds the row, so every setter below
		// must follow this call.
		super.init(tuples, graph, nodeRow);
		
		this.setFont(UIManager.getFont("Button.font"));
		this.setFillColor(ColorLib.rgb(246, 246, 246));
		this.setLineCapColor(ColorLib.rgb(69, 94, 138));
		this.setMaximumDurationColor(ColorLib.rgb(171, 196, 240));
		this.setMinimumDurationColor(ColorLib.rgb(126, 154, 202));
		this.setMilestoneColor(ColorLib.rgb(126, 154, 202));
		
		// Collapsing here also sets the plus or minus image, or none for a leaf, through the
		// override below.
		this.setExpanded(false); 
		
		// Starts as found so every node is drawn highlighted while no search query is set.
		this.setHighlight(HIGHLIGHT_FOUND);
	}
	
	/* set and get functions for node representation */
		
	/**
	 * Sets the minimum duration color.
	 * 
	 * @param color the color to set as rgb-value
	 */
	public void setMinimumDurationColor(int color) {
		setInt(ActivityNode.MINIMUM_DURATION_COLOR, color);
	}
	
	public int getMinimumDurationColor() {
		return getInt(ActivityNode.MINIMUM_DURATION_COLOR);
	}
	
	public void setMaximumDurationColor(int color) {
		setInt(ActivityNode.MAXIMUM_DURATION_COLOR, color);
	}
	
	public int getMaximumDurationColor() {
		return getInt(ActivityNode.MAXIMUM_DURATION_COLOR);
	}
	
	public void setLineCapColor(int color) {
		setInt(ActivityNode.LINE_CAP_COLOR, color);
	}
	
	public int getLineCapColor() {
		return getInt(ActivityNode.LINE_CAP_COLOR);
	}
	
	public int getMilestoneColor() {
		return getInt(ActivityNode.MILESTONE_COLOR);
	}
	
	public void setMilestoneColor(int color) {
		setInt(ActivityNode.MILESTONE_COLOR, color);
	}
	
	public void setHighlight(int highlight) {
		setInt(HIGHLIGHT, highlight);
	}
	
	public int getHighlight() {
		return getInt(HIGHLIGHT);
	}
	
	public Activity getActivity() {
		return (Activity) this.getSourceTuple();
	}

	@Override
	public int getChildCount() {
		// Counts children of the source activity rather than of the visual graph.
		return getActivity().getChildCount();
	}
	
	/**
	 * Sets whether the node's children are expanded, and takes care of the `IMAGE' property
	 * to reflect the current status.
	 */
	@Override
	public void setExpanded(boolean expand) {
		super.setExpanded(expand);
		// A node without children gets no expand image, whatever the expanded state.
		if (getChildCount()==0)
			setImage(null);
		else if (expand)
			setImage("minus.gif");
		else
			setImage("plus.gif");
	}
	
	private void setImage(String imagefile) {
		setString(ActivityNode.IMAGE, imagefile);
	}
	
	public ActivityVisualization getActivityVisualization() {
		// Throws a ClassCastException if this item belongs to any other kind of visualization.
		return (ActivityVisualization) getVisualization();
	}

	public AdvancedTimeScale getTimeScale() {
		return getActivityVisualization().getTimeScale();
	}
	
	@Override
	public String toString() {
		return getActivity().getName() + ": (" + getX() + "," + getY()+ ")";
	}
	
}
