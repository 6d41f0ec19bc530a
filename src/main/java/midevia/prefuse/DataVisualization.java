/*
 * Extends the prefuse Visualization so one display can switch among four views of the same data: a
 * hybrid view with edges coloured by their source node over a plain line graph, colour- or
 * height-coded life lines, a plain line diagram with intervals, and box plots. The constructor
 * binds a renderer to each visual group by predicate and registers named action lists: one-shot
 * layouts per view, two 500 ms fade lists and hide actions. The public show methods change the
 * mode flags and set colours and visibility, or start and end visibility for a fade, on each
 * group's items. They then chain fades and hide actions with runAfter and run the layout that
 * runLayout picks from the flags. Callers must supply a time scale through setTimeScale and a
 * value range through setRange before layouts run, because the constructor has neither.
 */
package midevia.prefuse;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;
import at.ac.tuwien.cs.timevis.prefuse.IntervalLayout;
import at.ac.tuwien.cs.timevis.prefuse.TimeLayout;

import java.awt.Color;
import java.util.Iterator;

import prefuse.Constants;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.ItemAction;
import prefuse.action.RepaintAction;
import prefuse.action.animate.ColorAnimator;
import prefuse.action.layout.AxisLayout;
import prefuse.data.Graph;
import prefuse.data.expression.Predicate;
import prefuse.data.expression.parser.ExpressionParser;
import prefuse.data.query.NumberRangeModel;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.NullRenderer;
import prefuse.render.ShapeRenderer;
import prefuse.util.ColorLib;
import prefuse.util.PrefuseLib;
import prefuse.visual.VisualGraph;
import prefuse.visual.VisualItem;
import prefuse.visual.VisualTable;
import prefuse.visual.expression.InGroupPredicate;
import prefuse.visual.tuple.TableEdgeItem;

import midevia.prefuse.animate.VisuVisibilityAnimator;
import midevia.prefuse.layout.BoxPlotAxisLayout;
import midevia.prefuse.layout.VisuAxisLabelLayout;
import midevia.prefuse.render.AxisLabelRenderer;
import midevia.prefuse.render.BoxPlotRenderer;
import midevia.prefuse.render.IntervalRenderer;
import midevia.prefuse.render.LifeLineRenderer;
import midevia.prefuse.render.QualitativeEdgeRenderer;
import midevia.prefuse.render.TextLabelRenderer;

/**
 * Items are found by group name through getGroup; when a group was never added, each helper below
 * returns without doing anything.
 */
public class DataVisualization extends Visualization{
    /**
     * Group names under which callers add their tables and graphs; the renderer predicates,
     * layouts and actions all refer to these names, so data added under any other name is neither
     * drawn nor laid out.
     */
    public static final String LIFELINES = "lifelines";
    public static final String GRAPH = "graph";
    public static final String TRANSITIONS = "transitions";
    public static final String AXISLABELS = "axislabels";
    public static final String BOXPLOTS = "boxplots";
    public static final String INTERVALS = "intervals";
    public static final String TEXTLABEL = "textlabels";

    /**
     * A second graph group, drawn as straight lines without arrows and placed by its own time and
     * value layouts.
     */
    public static final String PLAINGRAPH = "plaingraph";

    /**
     * Child-group names of each graph's node and edge tables as built by PrefuseLib, such as
     * graph.nodes, so that layouts and predicates can address nodes and edges separately.
     */
    private static final String GRAPH_NODES = PrefuseLib.getGroupName(GRAPH, Graph.NODES);
    private static final String GRAPH_EDGES = PrefuseLib.getGroupName(GRAPH, Graph.EDGES);

    private static final String PLAINGRAPH_NODES = PrefuseLib.getGroupName(PLAINGRAPH, Graph.NODES);
    private static final String PLAINGRAPH_EDGES = PrefuseLib.getGroupName(PLAINGRAPH, Graph.EDGES);

    /**
     * Each predicate matches items of exactly one group and serves as a key in the renderer
     * factory built in the constructor.
     */
    private final Predicate edgePredicate = new InGroupPredicate(GRAPH_EDGES );
    private final Predicate plainEdgePredicate = new InGroupPredicate(PLAINGRAPH_EDGES );

    private final Predicate lifeLinesPredicate = new InGroupPredicate(LIFELINES );
    private final Predicate axisLabelPredicate = new InGroupPredicate(AXISLABELS );
    private final Predicate boxPlotPredicate = new InGroupPredicate(BOXPLOTS);
    private final Predicate intervalPredicate = new InGroupPredicate(INTERVALS);
    private final Predicate textLabelPredicate = new InGroupPredicate(TEXTLABEL);

    // node items of either graph that represent real data points
    private final Predicate realPoint = ExpressionParser.predicate("(INGROUP('"+PLAINGRAPH_NODES+"') OR INGROUP('"+GRAPH_NODES+"') ) AND "+"real"+" == true");

    /**
     * Layouts are fields so that setTimeScale and runLayout reach the same instances the action
     * lists hold; changing one instance changes every list that contains it.
     */
    private TimeLayout timeLayout;
    private LifeLineRenderer lifeLinesRenderer;
    private AxisLayout yaxis;
    private VisuAxisLabelLayout axisLabelLayout;
    private IntervalLayout boxPlotIntervalLayout;
    private TimeLayout lifeLinesLayout;
    private AxisLayout intervalsAxis;
    private IntervalLayout intervalsTime;
    private TimeLayout plainTimeLayout;
    private AxisLayout plainYaxis;
    private BoxPlotAxisLayout medianYAxis;
    private IntervalLayout textTime;
    private VisuAxisLabelLayout textAxis;

    /**
     * Mode flags. Every switch in the show methods sets the chosen flag and clears the others, so
     * at most one is true; all are false at start, after showBoxPlots(false), and, except boxplot,
     * after resetStatus.
     */
    private boolean lifelines = false;
    private boolean hybrid = false;
    private boolean plainLineDiagramm = false;
    private boolean boxplot = false;

    /**
     * Null until setTimeScale is called; it is only stored and returned here, while the layouts
     * keep their own reference.
     */
    private AdvancedTimeScale timeScale;
    private DefaultRendererFactory rf;
    /**
     * Range model for every value axis. It is null until setRange is called and is copied into the
     * axis layouts only when runLayout runs.
     */
    private NumberRangeModel rm;

    /**
     * Chooses between the faded and the immediate branch of each show method; a change takes
     * effect on the next show call.
     */
    private boolean animate = true;
    /**
     * Decides whether plain-graph nodes are shown together with its edges.
     */
    private boolean datapoints = false;
    /**
     * Kept as a field so mode switches can turn expansion on for box plots and the plain line
     * diagram, and off for life lines and hybrid.
     */
    private AxisLabelRenderer axisLabelRenderer;

    public DataVisualization() {
        super();

        NullRenderer nr = new NullRenderer();
        ShapeRenderer r = new ShapeRenderer(4);
        IntervalRenderer intervalRenderer = new IntervalRenderer("maxx", "isLeft");
        QualitativeEdgeRenderer qweRenderer = new QualitativeEdgeRenderer();
        axisLabelRenderer = new AxisLabelRenderer("miny");
        TextLabelRenderer textlabelRenderer = new TextLabelRenderer("text", "maxx", "miny");
        lifeLinesRenderer = new LifeLineRenderer("description", "maxx");
        EdgeRenderer plainRenderer = new EdgeRenderer(Constants.EDGE_TYPE_LINE, Constants.EDGE_ARROW_NONE);
        BoxPlotRenderer boxplotRenderer = new BoxPlotRenderer("maxy", "miny", "quartile_25", "quartile_75", "maxx");

        // Items that match no rule get the NullRenderer and are not drawn, for example graph nodes
        // whose real field is false or any item in the transitions group.
        rf = new DefaultRendererFactory(nr);

        // The factory checks rules in the order they are added and the first match wins. These
        // groups do not overlap, so order only matters if a rule that overlaps an existing one is
        // added.
        rf.add(realPoint, r);
        rf.add(intervalPredicate, intervalRenderer );
        rf.add(textLabelPredicate, textlabelRenderer);
        rf.add(edgePredicate, qweRenderer );
        rf.add(plainEdgePredicate, plainRenderer);
        rf.add(lifeLinesPredicate, lifeLinesRenderer );
        rf.add(axisLabelPredicate, axisLabelRenderer );
        rf.add(boxPlotPredicate, boxplotRenderer );

        this.setRendererFactory(rf);

        // The timeScale field is still null at this point, so every time-based layout receives
        // null here and gets its real scale only from setTimeScale.
        timeLayout = new TimeLayout(GRAPH_NODES,"occurrenceTime", timeScale);
        lifeLinesLayout = new IntervalLayout(LIFELINES, "startTime", "endTime", "maxx", timeScale);
        boxPlotIntervalLayout = new IntervalLayout(BOXPLOTS, "starttime", "endtime", "maxx", timeScale);
        // Value-axis layouts are built without a range model; runLayout assigns rm to them before
        // each run.
        yaxis = new AxisLayout(GRAPH_NODES, "value", Constants.Y_AXIS);
        plainYaxis = new AxisLayout(PLAINGRAPH_NODES, "value", Constants.Y_AXIS);
        plainTimeLayout = new TimeLayout(PLAINGRAPH_NODES,"occurrenceTime",timeScale);
        axisLabelLayout = new VisuAxisLabelLayout(AXISLABELS, "upper", "lower", Constants.Y_AXIS);
        intervalsAxis = new AxisLayout(INTERVALS, "value", Constants.Y_AXIS);
        intervalsTime = new IntervalLayout(INTERVALS, "starttime", "endtime", "maxx", timeScale);
        // llaxis is local, so unlike the other value layouts it never receives the range model in
        // runLayout.
        AxisLayout llaxis = new AxisLayout(LIFELINES, "value", Constants.Y_AXIS);
        medianYAxis = new BoxPlotAxisLayout(BOXPLOTS, "median", "maximum", "minimum", "quartile25", "quartile75");
        textTime = new IntervalLayout(TEXTLABEL, "starttime","endtime", "maxx", timeScale);
        textAxis = new VisuAxisLabelLayout(TEXTLABEL,"highvalue","lowvalue", Constants.Y_AXIS);

        //defaultLayout
        ActionList al = new ActionList();
        al.add(yaxis);
        al.add(timeLayout);
        al.add(plainTimeLayout);
        al.add(plainYaxis);
        al.add(textTime);
        al.add(textAxis);
        al.add(axisLabelLayout);
        al.add(new RepaintAction());
        putAction("layout", al);

        //Lifelines Layout
        ActionList llal = new ActionList();
        llal.add(lifeLinesLayout);
        llal.add(llaxis);
        llal.add(new RepaintAction());
        llal.add(axisLabelLayout);
        putAction("lllayout",llal);

        //Transitions Layout
        ActionList transitionsActionList = new ActionList();
        transitionsActionList.add(plainTimeLayout);
        transitionsActionList.add(plainYaxis);
        transitionsActionList.add(axisLabelLayout);
        transitionsActionList.add(intervalsAxis);
        transitionsActionList.add(intervalsTime);
        transitionsActionList.add(new RepaintAction());
        putAction("transitionslayout",transitionsActionList);
        
        //BoxPlot Layout
        ActionList boxPlotActionList = new ActionList();
        boxPlotActionList.add(boxPlotIntervalLayout);
        boxPlotActionList.add(medianYAxis);
        boxPlotActionList.add(axisLabelLayout);
        boxPlotActionList.add( new RepaintAction());
        putAction("boxPlotLayout",boxPlotActionList);

        //hybrid/lifelines
         // create an animated transition
        ActionList fade_ll = new ActionList(500);
        fade_ll.add(new VisuVisibilityAnimator(LIFELINES));
        fade_ll.add(new ColorAnimator(LIFELINES));
        fade_ll.add(new VisuVisibilityAnimator(GRAPH));
        fade_ll.add(new ColorAnimator(GRAPH));
        fade_ll.add(new VisuVisibilityAnimator(PLAINGRAPH));
        fade_ll.add(new ColorAnimator(PLAINGRAPH));
        fade_ll.add(new VisuVisibilityAnimator(TEXTLABEL));
        fade_ll.add(new ColorAnimator(TEXTLABEL));
        fade_ll.add(plainTimeLayout);
        fade_ll.add(plainYaxis);
        fade_ll.add(llaxis);
        fade_ll.add(yaxis);
        fade_ll.add(lifeLinesLayout);
        fade_ll.add(timeLayout);
        fade_ll.add(textTime);
        fade_ll.add(textAxis);
        fade_ll.add(new RepaintAction());
        putAction("fade_out_ll", fade_ll);

        //activate qualitative Graph/plainGraph
        ActionList fade_plain = new ActionList(500);
        fade_plain.add(plainYaxis);
        fade_plain.add(plainTimeLayout);
        fade_plain.add(yaxis);
        fade_plain.add(axisLabelLayout);
        fade_plain.add(intervalsAxis);
        fade_plain.add(intervalsTime);
        fade_plain.add(textAxis);
        fade_plain.add(textTime);
        fade_plain.add(new VisuVisibilityAnimator(GRAPH));
        fade_plain.add(new ColorAnimator(GRAPH));
        fade_plain.add(new VisuVisibilityAnimator(INTERVALS));
        fade_plain.add(new ColorAnimator(INTERVALS));
        fade_plain.add(new VisuVisibilityAnimator(AXISLABELS));
        fade_plain.add(new ColorAnimator(AXISLABELS));
        fade_plain.add(new VisuVisibilityAnimator(TEXTLABEL));
        fade_plain.add(new ColorAnimator(TEXTLABEL));
        fade_plain.add(new RepaintAction());
        putAction("fade_in_plain", fade_plain);

        //hide groups completely

        putAction("hide_quality_edge", new HideAction(GRAPH));
        putAction("hide_plain_edge", new HideAction(PLAINGRAPH));
        putAction("hide_lifelines", new HideAction(LIFELINES));
        putAction("hide_axislabel", new HideAction(AXISLABELS));


    }

    /**
     * Passes the scale to all six time-based layouts and keeps it for getTimeScale; it must be
     * called before any layout runs, since the constructor gave them null.
     */
    public void setTimeScale(AdvancedTimeScale timeScale) {
        timeLayout.setTimeScale(timeScale);
        lifeLinesLayout.setTimeScale(timeScale);
        plainTimeLayout.setTimeScale(timeScale);
        boxPlotIntervalLayout.setTimeScale(timeScale);
        intervalsTime.setTimeScale(timeScale);
        textTime.setTimeScale(timeScale);
        this.timeScale = timeScale;
    }

    /**
     * Returns null if nothing was added under GRAPH; a group of another type there causes a
     * ClassCastException.
     */
    public VisualGraph getGraph() {
        return (VisualGraph)this.getGroup(GRAPH);
    }

    /**
     * Acts only when the flag actually changes. If hybrid or plain mode is active, it reapplies
     * setPlainGraphColor(true), which shows nodes only when datapoints is true. For example, in
     * plain mode with datapoints false, showDataPoints(true) sets the flag and the plain nodes
     * appear; outside those modes the flag is only stored for the next plain-graph call.
     */
    public void showDataPoints(boolean set) {
        if(set) {
            if(!datapoints) {
                datapoints = true;
                if(hybrid || plainLineDiagramm) {
                    setPlainGraphColor(true);
                }
            }
        }
        else {
            if(datapoints) {
                datapoints = false;
                if(hybrid || plainLineDiagramm) {
                    setPlainGraphColor(true);
                }
            }
        }
    }

    public AdvancedTimeScale getTimeScale() {
        return timeScale;
    }

    /**
     * Copies rm into every value-axis layout, then runs one list, checking the modes in this
     * order: box plot, hybrid, life lines, plain diagram, otherwise the default. Hybrid and the
     * no-mode case both run "layout". With boxplot true it runs "boxPlotLayout" whatever the other
     * flags are.
     */
    public void runLayout()
    {
        yaxis.setRangeModel(rm);
        axisLabelLayout.setRangeModel(rm);
        plainYaxis.setRangeModel(rm);
        medianYAxis.setRangeModel(rm);
        intervalsAxis.setRangeModel(rm);
        textAxis.setRangeModel(rm);
        if(boxplot) {
            run("boxPlotLayout");
        }
        else if(hybrid) {
            run("layout");
        }
        else if(lifelines) {
            run("lllayout");
        }
        else if(plainLineDiagramm) {
            run("transitionslayout");
        }
        else {
            run("layout");
        }
    }

    /**
     * The encoding is set before the mode check in showLifeLines, so it changes even when box-plot
     * mode blocks the switch.
     */
    public void showHeightCodedLifeLines() {
        lifeLinesRenderer.setHeightEncoding(true);
        showLifeLines();
    }

    public void showColorCodedLifeLines() {
        lifeLinesRenderer.setHeightEncoding(false);
        showLifeLines();
    }

    /**
     * Entering hides both graphs, the life lines, the intervals and the text labels, and shows
     * axis labels and boxes, but runs no layout; callers need runLayout afterwards. Leaving only
     * clears the flag and hides the boxes, making nothing else visible. While boxplot is true, the
     * other show methods do nothing.
     */
    public void showBoxPlots(boolean visible) {
        if(visible && !boxplot) {
            // Any fade still running would keep animating items over the visibility set below, so
            // both fades are stopped first.
            cancel("fade_out_ll");
            cancel("fade_in_plain");
            axisLabelRenderer.setExpanded(true);
            boxplot = true;
            hybrid = false;
            lifelines = false;
            plainLineDiagramm = false;
            setGraphVisibility(GRAPH, false);
            setTableVisibility(LIFELINES, false);
            setGraphVisibility(PLAINGRAPH, false);
            setTableVisibility(INTERVALS, false);
            setTextLabelColor(false);
            setAxisLabelsColor(true);
            setBoxPlotColor(true);
        }
        else if(!visible && boxplot){
            boxplot = false;
            setBoxPlotColor(false);
        }
    }

    /**
     * Does nothing in box-plot mode or when life lines are already shown. The first branch
     * switches at once whenever animation is off or the hybrid view is not active. For example,
     * with animate false and hybrid true it takes the first branch, while with animate true and
     * hybrid true only the second, faded branch matches.
     */
    private void showLifeLines() {
        if(!boxplot) {
            axisLabelRenderer.setExpanded(false);
            if((!animate && !lifelines) || (!lifelines && !hybrid)) {
                cancel("fade_out_ll");
                cancel("fade_in_plain");
                hybrid = false;
                lifelines = true;
                plainLineDiagramm = false;
                boxplot = false;
                //showLayout
                setLifeLinesColor(true);
                setTextLabelColor(false);
                setAxisLabelsColor(true);
                setGraphVisibility(GRAPH, false);
                setGraphVisibility(PLAINGRAPH, false);
                setTableVisibility(TRANSITIONS, false);
                setTableVisibility(INTERVALS, false);
                setGraphVisibility(PLAINGRAPH, false);
                setTableVisibility(BOXPLOTS, false);
                // lifelines is now true, so runLayout runs "lllayout".
                runLayout();
            }
            else if(!lifelines && hybrid) {
                cancel("fade_out_ll");
                cancel("fade_in_plain");
                hybrid = false;
                lifelines = true;
                plainLineDiagramm = false;
                boxplot = false;
                setAxisLabelsColor(true);
                setQualityEdgeFadeOut();
                setLifeLinesFadeIn();
                setTextLabelFadeOut();
                setPlainGraphFadeOut();
               setTableVisibility(TRANSITIONS, false);
               setTableVisibility(BOXPLOTS, false);
               setTableVisibility(INTERVALS, false);
                // Order: the life-line layout, then the 500 ms fade, then hiding the plain graph
                // whose items ended the fade invisible.
                runAfter("lllayout", "fade_out_ll");
                runAfter("fade_out_ll", "hide_plain_edge");
                run("lllayout");
            }
        }
    }

    /**
     * Does nothing in box-plot mode. With animation on it only reacts when coming from life lines
     * or from the plain diagram. So with animation on and no mode set, as at start or after
     * resetStatus, the call has no effect.
     */
    public void showHybrid() {
        if(!boxplot) {
            axisLabelRenderer.setExpanded(false);
            // From life lines: they fade out while the other graph's edges, the plain graph and
            // the text labels fade in, all during "fade_out_ll" after the layout.
            if(!hybrid && !plainLineDiagramm && animate && lifelines) {
                cancel("fade_out_ll");
                cancel("fade_in_plain");
                setLifeLinesFadeOut();
                setQualityEdgeFadeIn();
                setPlainGraphFadeIn();
                setTextLabelFadeIn();
                setAxisLabelsColor(true);
                hybrid = true;
                lifelines = false;
                plainLineDiagramm = false;
                boxplot = false;
                setTableVisibility(BOXPLOTS, false);
                setTableVisibility(TRANSITIONS, false);
                setTableVisibility(INTERVALS, false);
                runAfter("layout", "fade_out_ll");
                run("layout");
            }
            else if(!hybrid && plainLineDiagramm && animate) {
                cancel("fade_out_ll");
                cancel("fade_in_plain");
                setIntervalsFadeOut();
                setQualityEdgeFadeIn();
                setTextLabelFadeIn();
                setAxisLabelsColor(true);
                hybrid = true;
                lifelines = false;
                plainLineDiagramm = false;
                boxplot = false;
                setTableVisibility(LIFELINES, false);
                setTableVisibility(BOXPLOTS, false);
                runAfter("layout", "fade_in_plain");
                run("layout");
            }
            else if(!animate && !hybrid) {
                cancel("fade_out_ll");
                cancel("fade_in_plain");
                setQualityEdgeColor(true);
                setPlainGraphColor(true);
                setTextLabelColor(true);
                setAxisLabelsColor(true);
                hybrid = true;
                lifelines = false;
                plainLineDiagramm = false;
                boxplot = false;
                setTableVisibility(LIFELINES, false);
                setTableVisibility(TRANSITIONS, false);
                setTableVisibility(BOXPLOTS, false);
                setTableVisibility(INTERVALS, false);
                runLayout();
            }
        }
    }

    /**
     * Does nothing in box-plot mode or when the plain diagram is already shown. Both branches show
     * the plain graph and hide life lines and box plots.
     */
    public void showPlainLineDiagram() {
        if(!boxplot) {
            axisLabelRenderer.setExpanded(true);
            if(!plainLineDiagramm && animate) {
                cancel("fade_out_ll");
                cancel("fade_in_plain");
                hybrid = false;
                lifelines = false;
                plainLineDiagramm = true;
                boxplot = false;
                setTableVisibility(LIFELINES, false);
                setTableVisibility(BOXPLOTS, false);
                setPlainGraphColor(true);
                setQualityEdgeFadeOut();
                setAxisLabelsFadeIn();
                setIntervalsFadeIn();
                setTextLabelFadeOut();
                // Order: the transitions layout, then the 500 ms fade, then hiding the other graph
                // once its edges have faded out.
                runAfter("transitionslayout", "fade_in_plain");
                runAfter("fade_in_plain", "hide_quality_edge");
                run("transitionslayout");
            }
            else if(!plainLineDiagramm && !animate) {
                cancel("fade_out_ll");
                cancel("fade_in_plain");
                hybrid = false;
                lifelines = false;
                plainLineDiagramm = true;
                boxplot = false;
                setTableVisibility(LIFELINES, false);
                setTableVisibility(BOXPLOTS, false);
                setGraphVisibility(GRAPH, false);
                setAxisLabelsColor(true);
                setIntervalColor(true);
                setPlainGraphColor(true);
                setTextLabelColor(false);
                runLayout();
            }
        }
    }

    /**
     * Gives every box the same fixed light fill and stroke and sets its visibility.
     */
    private void setBoxPlotColor(boolean visible) {
        VisualTable vt = (VisualTable)this.getGroup(BOXPLOTS);
        if(vt == null) {
            return;
        }
        Iterator it = vt.tuples();        
        while(it.hasNext()) {
            VisualItem item = (VisualItem)it.next();
            item.setFillColor(ColorLib.rgb(201,236,245));
            item.setStrokeColor(ColorLib.rgb(201,236,245));
            item.setVisible(visible);
        }
    }

    /**
     * Start, end and current colours are set equal so a ColorAnimator running over these items
     * keeps them steady. Fill comes from each item's integer color field, and text is black.
     */
    private void setLifeLinesColor(boolean visible) {
        VisualTable vt = (VisualTable)this.getGroup(LIFELINES);
        if(vt == null) {
            return;
        }
        Iterator it = vt.tuples();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartFillColor(item.getInt("color"));
            item.setEndFillColor(item.getInt("color"));
            item.setFillColor(item.getInt("color"));
            item.setStartTextColor(ColorLib.color(Color.BLACK));
            item.setEndTextColor(ColorLib.color(Color.BLACK));
            item.setTextColor(ColorLib.color(Color.BLACK));
            item.setVisible(visible);
        }
    }
    

    /**
     * The items are hidden now and marked to go from invisible to visible, so the fade shows them.
     */
    private void setLifeLinesFadeIn() {
        setLifeLinesColor(false);
        VisualTable vt = (VisualTable)this.getGroup(LIFELINES);
        if(vt == null) {
            return;
        }
        Iterator it = vt.tuples();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartVisible(false);
            item.setEndVisible(true);
        }
    }

    /**
     * The items are shown first so they start visible, then marked to end invisible.
     */
    private void setLifeLinesFadeOut() {
        VisualTable vt = (VisualTable)this.getGroup(LIFELINES);
        if(vt == null) {
            return;
        }
        setLifeLinesColor(true);
        Iterator it = vt.tuples();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartVisible(true);
            item.setEndVisible(false);
        }
    }

    /**
     * Fill from each item's color field, with start, end and current equal, then the given
     * visibility.
     */
    private void setIntervalColor(boolean visible) {
        VisualTable vt = (VisualTable)this.getGroup(INTERVALS);
        if(vt == null) {
            return;
        }
        Iterator it = vt.tuples();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartFillColor(item.getInt("color"));
            item.setEndFillColor(item.getInt("color"));
            item.setFillColor(item.getInt("color"));
            item.setVisible(visible);
        }
    }
    /**
     * Same hidden-to-visible preparation as for life lines, applied to the intervals.
     */
    private void setIntervalsFadeIn() {
        VisualTable vt = (VisualTable)this.getGroup(INTERVALS);
        if(vt == null) {
            return;
        }
        setIntervalColor(false);
        Iterator it = vt.tuples();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartVisible(false);
            item.setEndVisible(true);
        }
    }

    /**
     * Shows the intervals, then marks them to go from visible to invisible.
     */
    private void setIntervalsFadeOut() {
        VisualTable vt = (VisualTable)this.getGroup(INTERVALS);
        if(vt == null) {
            return;
        }
        setIntervalColor(true);
        Iterator it = vt.tuples();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartVisible(true);
            item.setEndVisible(false);
        }
    }

    /**
     * Prepares the axis labels to go from hidden to visible.
     */
    private void setAxisLabelsFadeIn() {
        VisualTable vt = (VisualTable)this.getGroup(AXISLABELS);
        if(vt == null) {
            return;
        }
        setAxisLabelsColor(false);
        Iterator it = vt.tuples();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartVisible(false);
            item.setEndVisible(true);
        }
    }

    /**
     * Shows the axis labels, then marks them to end invisible.
     */
    private void setAxisLabelsFadeOut() {
        VisualTable vt = (VisualTable)this.getGroup(AXISLABELS);
        if(vt == null) {
            return;
        }
        setAxisLabelsColor(true);
        Iterator it = vt.tuples();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartVisible(true);
            item.setEndVisible(false);
        }
    }

    /**
     * Fill comes from each label's color field and text is gray; start, end and current values are
     * equal so a fade does not shift them.
     */
    private void setAxisLabelsColor(boolean visible) {
        VisualTable vt = (VisualTable)this.getGroup(AXISLABELS);
        if(vt == null) {
            return;
        }
        Iterator it = vt.tuples();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartFillColor(item.getInt("color"));
            item.setEndFillColor(item.getInt("color"));
            item.setFillColor(item.getInt("color"));
            item.setStartTextColor(ColorLib.color(Color.gray));
            item.setEndTextColor(ColorLib.color(Color.gray));
            item.setTextColor(ColorLib.color(Color.gray));
            item.setVisible(visible);
        }
    }

    /**
     * Edges always fade in. Nodes fade in only when datapoints is true; otherwise they are hidden
     * at start, now and at the end, so the fade never reveals them.
     */
    private void setPlainGraphFadeIn() {
        VisualGraph vg = (VisualGraph)this.getGroup(PLAINGRAPH);
        if(vg == null) {
            return;
        }
        setPlainGraphColor(false);
        Iterator it = vg.edges();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartVisible(false);
            item.setEndVisible(true);
        }
        it = vg.nodes();
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            if(datapoints)  {
                item.setStartVisible(false);
                item.setEndVisible(true);
            }
            else {
                item.setStartVisible(false);
                item.setVisible(false);
                item.setEndVisible(false);
            }
        }
    }

    /**
     * Edges and nodes become gray, and nodes become ellipses. Edges take the given visibility,
     * while nodes need both visible and datapoints. For example, visible true with datapoints
     * false shows the line but hides its points.
     */
    private void setPlainGraphColor(boolean visible) {
        VisualGraph vg = (VisualGraph)this.getGroup(PLAINGRAPH);
        if(vg == null) {
            return;
        }
        Iterator it = vg.edges();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setEndFillColor(ColorLib.color(Color.gray));
            item.setStartFillColor(ColorLib.color(Color.gray));
            item.setFillColor(ColorLib.color(Color.gray));
            item.setStrokeColor(ColorLib.color(Color.gray));
            item.setStartStrokeColor(ColorLib.color(Color.gray));
            item.setEndStrokeColor(ColorLib.color(Color.gray));
            item.setVisible(visible);
        }
        it = vg.nodes();
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setShape(Constants.SHAPE_ELLIPSE);
            item.setEndFillColor(ColorLib.color(Color.gray));
            item.setStartFillColor(ColorLib.color(Color.gray));
            item.setFillColor(ColorLib.color(Color.gray));
            if(visible && datapoints) {
                item.setVisible(true);
            }
            else {
                item.setVisible(false);
            }
        }
     }

    /**
     * Everything is shown first, then all items are marked to end invisible. Nodes are marked to
     * start visible only when data points are on.
     */
    private void setPlainGraphFadeOut() {
        VisualGraph vg = (VisualGraph)this.getGroup(PLAINGRAPH);
        if(vg == null) {
            return;
        }
        setPlainGraphColor(true);
        Iterator it = vg.edges();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartVisible(true);
            item.setEndVisible(false);
        }
        it = vg.nodes();
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            if(datapoints)  {
                item.setStartVisible(true);
            }
            item.setEndVisible(false);
        }
    }

    /**
     * Edges are coloured and hidden now, then marked to go from invisible to visible. The nodes'
     * visibility is not touched.
     */
    private void setQualityEdgeFadeIn() {
        VisualGraph vg = (VisualGraph)this.getGroup(GRAPH);
        if(vg == null) {
            return;
        }
        setQualityEdgeColor(false);
        Iterator it = vg.edges();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartVisible(false);
            item.setEndVisible(true);
        }
    }

    /**
     * Each edge takes its fill from its source node's color field, gets gray text and is made
     * non-interactive, so it does not react to the mouse. Nodes only get the ellipse shape here,
     * and their visibility stays as it was.
     */
    private void setQualityEdgeColor(boolean visible) {
        VisualGraph vg = (VisualGraph)this.getGroup(GRAPH);
        if(vg == null) {
            return;
        }
        Iterator it = vg.edges();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            // Every item in the edge group must be a TableEdgeItem, otherwise this cast throws.
            TableEdgeItem edge = (TableEdgeItem)item;

            item.setEndTextColor(ColorLib.color(Color.gray));
            item.setStartTextColor(ColorLib.color(Color.gray));
            item.setTextColor(ColorLib.color(Color.gray));
            item.setEndFillColor(edge.getSourceItem().getInt("color"));
            item.setStartFillColor(edge.getSourceItem().getInt("color"));
            item.setFillColor(edge.getSourceItem().getInt("color"));
            item.setInteractive(false);
            item.setVisible(visible);
        }
        it = vg.nodes();
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setShape(Constants.SHAPE_ELLIPSE);
        }
    }

    /**
     * The edges are made visible first, then faded from visible to invisible.
     */
    private void setQualityEdgeFadeOut() {
        VisualGraph vg = (VisualGraph)this.getGroup(GRAPH);
        if(vg == null) {
            return;
        }
        setQualityEdgeColor(true);
        Iterator it = vg.edges();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartVisible(true);
            item.setEndVisible(false);
        }
    }

    /**
     * Text is black with start, end and current equal, and the given visibility.
     */
    private void setTextLabelColor(boolean visible) {
        VisualTable vt = (VisualTable)this.getGroup(TEXTLABEL);
        if(vt == null) {
            return;
        }
        Iterator it = vt.tuples();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();

            item.setStartTextColor(ColorLib.color(Color.BLACK));
            item.setEndTextColor(ColorLib.color(Color.BLACK));
            item.setTextColor(ColorLib.color(Color.BLACK));
            item.setVisible(visible);
        }
    }

    /**
     * Hides the labels, then marks them to go from invisible to visible.
     */
    private void setTextLabelFadeIn() {
        setTextLabelColor(false);
        VisualTable vt = (VisualTable)this.getGroup(TEXTLABEL);
        if(vt == null) {
            return;
        }
        Iterator it = vt.tuples();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartVisible(false);
            item.setEndVisible(true);
        }
    }

    /**
     * Shows the labels, then marks them to go from visible to invisible.
     */
    private void setTextLabelFadeOut() {
        setTextLabelColor(true);
        VisualTable vt = (VisualTable)this.getGroup(TEXTLABEL);
        if(vt == null) {
            return;
        }
        Iterator it = vt.tuples();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setStartVisible(true);
            item.setEndVisible(false);
        }
    }

    /**
     * Sets the same visibility on every row. It returns quietly if the group is missing and throws
     * ClassCastException if the group is not a table.
     */
    private void setTableVisibility(String group, boolean visible) {
        VisualTable vt = (VisualTable)this.getGroup(group);
        if(vt == null) {
            return;
        }
        Iterator it = vt.tuples();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setVisible(visible);
        }
    }

    /**
     * tuples() on a visual graph covers both its nodes and its edges, so both are set.
     */
    private void setGraphVisibility(String group, boolean visible) {
        VisualGraph vg = (VisualGraph)this.getGroup(group);
        if(vg == null) {
            return;
        }
        Iterator it = vg.tuples();
        VisualItem item;
        while(it.hasNext()) {
            item = (VisualItem)it.next();
            item.setVisible(visible);
        }
    }

    /**
     * Takes effect only on the next runLayout, which copies it into the axis layouts.
     */
    public void setRange(NumberRangeModel rm) {
        this.rm = rm;
    }


    /**
     * boxplot is left unchanged. Afterwards showLifeLines and showPlainLineDiagram will switch,
     * but showHybrid will switch only when animation is off.
     */
    public void resetStatus() {
        lifelines = false;
        hybrid = false;
        plainLineDiagramm = false;
    }

    /**
     * Affects only later show calls; fades that are already running continue.
     */
    public void setAnimation(boolean enabled) {
        animate = enabled;
    }

    public boolean getAnimation() {
            return animate;
    }

    /**
     * An ItemAction run once when used as a standalone action. It hides every item that the action
     * visits in its group.
     */
    class HideAction extends ItemAction {

        public HideAction(String group) {
            super(group);
        }

        /**
         * The animation fraction is ignored; items are hidden outright.
         */
        @Override
        public void process(VisualItem item, double frac) {
            item.setVisible(false);
        }
    }
}
