package midevia.prefuse.model;

import java.util.Date;

import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.tuple.TableEdge;
import prefuse.data.tuple.TupleManager;

/**
 * ****************************************************************************
 * 
 * The DataPointGraph is a directed graph whose nodes are DataPoints; its
 * spanning tree root gives access to all DataPoints.
 * 
 * 
 * *****************************************************************************
 */
public class DataPointGraph extends Graph {

    /**
     * Instantiates a new data point graph.
     */
    public DataPointGraph() {
	// True makes the graph directed, so every edge runs from predecessor to successor.
	super(true);
	getNodeTable().addColumn(DataPoint.VALUE, double.class);
	getNodeTable().addColumn(DataPoint.OCCURRENCE_TIME, java.util.Date.class);
	getNodeTable().addColumn(DataPoint.COLOR, int.class);
	getNodeTable().addColumn(DataPoint.REAL, boolean.class);
	// These tuple managers make addNode return DataPoint objects, which is what the cast in
	// addDataPoint depends on.
	TupleManager nodeManager = new TupleManager(getNodeTable(), this,
		DataPoint.class);
	TupleManager edgeManager = new TupleManager(getEdgeTable(), this,
		TableEdge.class);
	setTupleManagers(nodeManager, edgeManager);
    }

    /**
     * Adds the data point.
     * 
     * @param value
     *            the value
     * @param occurrence
     *            the occurrence
     * @param isReal
     *            the is real
     * 
     * @return the data point
     */
    public DataPoint addDataPoint(double value, Date occurrence, boolean isReal) {
	// Color is not set here and keeps its column default.
	DataPoint dp = (DataPoint) addNode();
	dp.setOccurrenceTime(occurrence);
	dp.setValue(value);
	dp.setRealPoint(isReal);
	return dp;
    }

    /**
     * Connect points.
     * 
     * @param predecessor
     *            the predecessor
     * @param successor
     *            the successor
     * 
     * @return the table edge
     */
    public TableEdge connectPoints(DataPoint predecessor, DataPoint successor) {
	return (TableEdge) addEdge(predecessor, successor);
    }

    /**
     * Insert between.
     * 
     * @param predecessor
     *            the predecessor
     * @param successor
     *            the successor
     * @param value
     *            the value
     * @param date
     *            the date
     * @param isReal
     *            the is real
     * 
     * @return the data point
     */
    public DataPoint insertBetween(DataPoint predecessor, DataPoint successor,
	    double value, Date date, boolean isReal) {
	// If no edge links the two points, getEdge gives no edge to remove; the new point is then
	// linked in without breaking an old link.
	Edge edge = getEdge(predecessor, successor);
	if (edge != null)
	    removeEdge(edge);
	DataPoint newDp = addDataPoint(value, date, isReal);
	connectPoints(predecessor, newDp);
	connectPoints(newDp, successor);
	return newDp;
    }

    /**
     * Finds the last data point before the given date.
     * 
     * @param date
     *            the date
     * 
     * @return the value of that data point, or Double.MIN_VALUE if none is
     *         found
     */
    public double findLastDataPoint(Date date) {
	// Walks only the first-child chain of the spanning tree, which makes sense only when the
	// points form a single chain in time order.
	Node child = getSpanningTree().getRoot();
	Node lastChild = child;
	while (child.getFirstChild() != null) {
	    child = child.getFirstChild();
	    Date nodeDate = (Date) child.get(DataPoint.OCCURRENCE_TIME);
	    Date lastNodeDate = (Date) lastChild.get(DataPoint.OCCURRENCE_TIME);
	    // Matches when the time moves past the date: the earlier node lies before it and the next
	    // node lies after it. Any node whose time equals the date matches nothing.
	    if (nodeDate.getTime() > date.getTime()
		    && lastNodeDate.before(date) && (lastChild != null))
		return (Double) lastChild.get(DataPoint.VALUE);
	    lastChild = child;
	}
	// The final point lies before every later date.
	if (((Date) lastChild.get(DataPoint.OCCURRENCE_TIME)).before(date))
	    return (Double) lastChild.get(DataPoint.VALUE);
	// Double.MIN_VALUE is the smallest positive double, not a negative number, so callers have to
	// compare against it exactly.
	return Double.MIN_VALUE;
    }


}
