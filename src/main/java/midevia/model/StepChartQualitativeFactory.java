/*
 * Turns a time series held in a point graph into the pieces of a step chart coloured by value
 * bands, where each band object has a start, an end, two inclusion flags, a colour and a
 * description. The two setters store the graph and the band manager and raise a flag, and each
 * public getter then runs calcItems lazily, returning null until both inputs exist. calcItems
 * builds a step copy of the series, colours a second copy by band and records one life line per
 * stay inside a band. It then derives intervals, axis labels, a padded value range and text labels
 * from the coloured copy. All results live in fields that calcItems writes and the getters read.
 */
package midevia.model;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import prefuse.data.query.NumberRangeModel;
import prefuse.data.query.RangeQueryBinding;

import midevia.prefuse.model.AxisLabelTable;
import midevia.prefuse.model.DataPoint;
import midevia.prefuse.model.DataPointGraph;
import midevia.prefuse.model.IntervalTable;
import midevia.prefuse.model.LifeLinesTable;
import midevia.prefuse.model.TextLabelTable;
import midevia.prefuse.model.TransitionTable;
import midevia.prefuse.utils.GraphCloner;

public class StepChartQualitativeFactory implements QualitativeFactory {

	/**
	 * Source series; calcItems only reads it and does its work on clones.
	 */
	private DataPointGraph m_dpg;

	/**
	 * Band list taken from the manager; calcItems sorts this vector in place on every run.
	 */
	private Vector<QualitativeArea> m_qav;

	private QualitativeAreaManager m_qam;

	private LifeLinesTable llt;

	/**
	 * Step copy of the series whose nodes receive band colours; getColoredGraph returns it and the
	 * interval and label tables are built from it.
	 */
	private DataPointGraph newGraph;
	
	private IntervalTable intervalTable;
	
	private TextLabelTable textLabelTable;
	
	private AxisLabelTable axisLabelTable;
	
	/**
	 * Set by calcItems; stays null until a calculation has run.
	 */
	private NumberRangeModel rm;
	
	/**
	 * Raised by setDataGraph; together with newQAMLoaded it makes any getter rerun calcItems once
	 * both inputs are present.
	 */
	private boolean newGraphLoaded = false;
	
	private boolean newQAMLoaded = false;

	/**
	 * {@inheritDoc}
	 */
	public void setDataGraph(DataPointGraph dpg) {
		// A null graph is ignored, so the earlier graph and flag stay as they were.
		if (dpg == null)
			return;
		this.m_dpg = dpg;
		newGraphLoaded = true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setQualitativeAreaManager(QualitativeAreaManager qam) {
		// qam must be non-null because its band list is read at once.
		this.m_qam = qam;
		this.m_qav = qam.getQualitativeAreas();
		newQAMLoaded = true;
	}

	/**
	 * Ascending by end value, and Collections.sort keeps equal ends in their list order. This
	 * order fixes each band's life line height and which colour wins where bands overlap.
	 */
	private void sortQualityAreas() {
		Collections.sort(m_qav, new Comparator<QualitativeArea>() {
			public int compare(QualitativeArea q1, QualitativeArea q2) {
				if (q1.getEnd() > q2.getEnd()) {
					return 1;
				} else if (q1.getEnd() < q2.getEnd()) {
					return -1;
				} else
					return 0;
			}
		});
	}

	public void calcItems() {
		// The binding's range model over the "value" column supplies the data low and high used to
		// clamp axis labels and pad the range further down.
		RangeQueryBinding valueQ = new RangeQueryBinding(m_dpg.getNodes(),
				"value");

		llt = new LifeLinesTable();
		Date startDate = null;
		Date endDate;
		
		sortQualityAreas();
		
		/*
		 * Create a new DataPointGraph that provides the data points as a step
		 * chart + 1 point at the end with the data point yVal= last sensor
		 * value, xVal= one interval to the right of the biggest timestamp
		 */

		DataPointGraph stepGraph = new GraphCloner().cloneGraph(m_dpg);

		// Walks the source and its clone side by side, so both must iterate their nodes in the
		// same order; the graph needs at least one node for the first next() calls.
		Iterator dpIt_unsorted = m_dpg.nodes();
		Iterator dpNewIt_unsorted = stepGraph.nodes();

		DataPoint dp = (DataPoint) dpIt_unsorted.next();
		DataPoint new_dp_buffered = (DataPoint) dpNewIt_unsorted.next();
		new_dp_buffered.setRealPoint(true);
		double value = dp.getValue();
		DataPoint new_dp = new_dp_buffered;

		long diff = new_dp.getOccurrenceTime().getTime();

		while (dpIt_unsorted.hasNext()) {
			dp = (DataPoint) dpIt_unsorted.next();
			new_dp = (DataPoint) dpNewIt_unsorted.next();
			// A value change gets a synthetic point holding the old value at the new time.
			// Example: 5 at time 100, then 8 at 160, inserts (5, 160), so the line runs flat to
			// 160 and then jumps. A repeated value inserts nothing.
			if (value != dp.getValue()) {
				DataPoint interpol = stepGraph.insertBetween(new_dp_buffered,
						new_dp, value, dp.getOccurrenceTime(), false);
				interpol.setRealPoint(false);
			}
			// Projects one step past the newest point by reusing the last gap: times 100 and 160
			// give 160 + 60 = 220. With a single node the loop never runs and the added point lies
			// at that node's time.
			diff = new_dp.getOccurrenceTime().getTime()
					+ (new_dp.getOccurrenceTime().getTime() - new_dp_buffered
							.getOccurrenceTime().getTime());
			new_dp_buffered = new_dp;
			value = dp.getValue();
		}

		Date addedDate = new Date(diff);
		// The projected end point carries the last value and is linked as the last node's child so
		// the chain walks below reach it.
		DataPoint added = stepGraph.addDataPoint(new_dp.getValue(), addedDate,
				false);
		stepGraph.connectPoints(new_dp, added);

		newGraph = new GraphCloner().cloneGraph(stepGraph);
		
		int lifeLineHeight = 0;

		Iterator quIt = m_qav.iterator();
		while (quIt.hasNext()) {
			QualitativeArea qa = (QualitativeArea) quIt.next();

			// Heights run 1, 2, … in sorted order, one row per band.
			lifeLineHeight++;

			boolean started = false;
			DataPoint dp_buffered = new DataPoint();
			new_dp_buffered = new DataPoint();
			DataPoint newActualDp = new DataPoint();
			boolean firstRun = true;
			
			dp = new DataPoint();

			value = 0;
			Iterator dpIt = stepGraph.nodes();
			Iterator dpNewIt = newGraph.nodes();
			dp = new DataPoint();
			newActualDp = new DataPoint();
			// The walk starts at the first node in iteration order and then follows child(0)
			// links, with newActualDp moving in step through the coloured copy.
			if (dpIt.hasNext()) {
				dp = (DataPoint) dpIt.next();
				newActualDp = (DataPoint) dpNewIt.next();
			}
			while (dp != null) {
				if (!firstRun) {
					dp = (DataPoint) dp.getChild(0);
					newActualDp = (DataPoint) newActualDp.getChild(0);
				}
				// At the chain end dp is reset to the last visited node, so an open run can be
				// closed at its time after the loop.
				if (dp == null) {
					dp = dp_buffered;
					break;
				}
				// The four branches differ only in which bounds are inclusive. Example with
				// exclusive band (10, 20) and values 5, 15, 18, 25 at times 0, 10, 20, 30: the run
				// starts at 10 and ends at 30, giving a life line from 10 to 30.
				if (!qa.getStartInclude() && !qa.getEndInclude()) {
					if (dp.getValue() < qa.getEnd()
							&& dp.getValue() > qa.getStart()) {
						if (!started) {
							started = true;
							if (!firstRun) {
								double borderValue = 0;
								if (dp_buffered.getValue() < dp.getValue()) {
									borderValue = qa.getStart();
								} else {
									borderValue = qa.getEnd();
								}
								startDate = dp.getOccurrenceTime();
								value = borderValue;

							} else {
								startDate = dp.getOccurrenceTime();
							}
						}
						// Later bands overwrite this colour, so a point inside several bands keeps
						// the colour of the one with the largest end.
						newActualDp.setColor(qa.getColor());

					} else if ((dp.getValue() >= qa.getEnd() || dp.getValue() <= qa
							.getStart())
							&& started) {
						double borderValue = 0;
						if (dp_buffered.getValue() < dp.getValue()) {
							borderValue = qa.getEnd();
						} else {
							borderValue = qa.getStart();
						}
						endDate = dp.getOccurrenceTime();
						value = borderValue;
						
						if (qa.getEnd() == Double.MAX_VALUE)
							llt.addLifeLine(startDate, endDate, qa.getColor(),
									lifeLineHeight, qa.getDescription());
						else
							llt.addLifeLine(startDate, endDate, qa.getColor(),
									lifeLineHeight, qa.getDescription());
						started = false;
					}

				} else if (qa.getStartInclude() && qa.getEndInclude()) {
					if (dp.getValue() <= qa.getEnd()
							&& dp.getValue() >= qa.getStart()) {
						if (!started) {
							started = true;
							if (!firstRun) {
								if (dp_buffered.getValue() < dp.getValue()) {
									startDate = dp.getOccurrenceTime();
									value = qa.getStart();
								} else {
									startDate = dp.getOccurrenceTime();
									value = qa.getEnd();
								}
							} else {
								startDate = dp.getOccurrenceTime();
							}
						}
						newActualDp.setColor(qa.getColor());
						
					} else if ((dp.getValue() > qa.getEnd() || dp.getValue() < qa
							.getStart())
							&& started) {
						if (dp_buffered.getValue() < dp.getValue()) {
							endDate = dp.getOccurrenceTime();
							value = qa.getEnd();
						} else {
							endDate = dp.getOccurrenceTime();
							value = qa.getStart();
						}
						if (qa.getEnd() == Double.MAX_VALUE)
							llt.addLifeLine(startDate, endDate, qa.getColor(),
									lifeLineHeight, qa.getDescription());
						else
							llt.addLifeLine(startDate, endDate, qa.getColor(),
									lifeLineHeight, qa.getDescription());
						started = false;
					}

				} else if (qa.getStartInclude() && !qa.getEndInclude()) {
					if (dp.getValue() < qa.getEnd()
							&& dp.getValue() >= qa.getStart()) {
						if (!started) {
							started = true;
							if (!firstRun) {
								if (dp_buffered.getValue() < dp.getValue()) {
									startDate = dp.getOccurrenceTime();
									value = qa.getStart();
								} else {
									startDate = dp.getOccurrenceTime();
									value = qa.getEnd();
								}
							} else {
								startDate = dp.getOccurrenceTime();
							}
						}
						newActualDp.setColor(qa.getColor());
					} else if ((dp.getValue() >= qa.getEnd() || dp.getValue() < qa
							.getStart())
							&& started) {
						if (dp_buffered.getValue() < dp.getValue()) {
							endDate = dp.getOccurrenceTime();
							value = qa.getEnd();
						} else {
							endDate = dp.getOccurrenceTime();
							value = qa.getStart();
						}
						if (qa.getEnd() == Double.MAX_VALUE)
							llt.addLifeLine(startDate, endDate, qa.getColor(),
									lifeLineHeight, qa.getDescription());
						else
							llt.addLifeLine(startDate, endDate, qa.getColor(),
									lifeLineHeight, qa.getDescription());
						started = false;
					}

				} else if (qa.getEndInclude() && !qa.getStartInclude()) {
					if (dp.getValue() <= qa.getEnd()
							&& dp.getValue() > qa.getStart()) {
						if (!started) {
							started = true;
							if (!firstRun) {
								if (dp_buffered.getValue() < dp.getValue()) {

									startDate = dp.getOccurrenceTime();
									value = qa.getStart();
								} else {
									startDate = dp.getOccurrenceTime();
									value = qa.getEnd();
								}
							} else {
								startDate = dp.getOccurrenceTime();
							}
						}
						newActualDp.setColor(qa.getColor());

					} else if ((dp.getValue() > qa.getEnd() || dp.getValue() <= qa
							.getStart())
							&& started) {
						if (dp_buffered.getValue() < dp.getValue()) {
							endDate = dp.getOccurrenceTime();
							value = qa.getEnd();
						} else {
							endDate = dp.getOccurrenceTime();
							value = qa.getStart();
						}

						if (!endDate.equals(dp.getOccurrenceTime())) {
							endDate.equals(dp_buffered.getOccurrenceTime());
						}

						if (qa.getEnd() == Double.MAX_VALUE)
							llt.addLifeLine(startDate, endDate, qa.getColor(),
									lifeLineHeight, qa.getDescription());
						else
							llt.addLifeLine(startDate, endDate, qa.getColor(),
									lifeLineHeight, qa.getDescription());
						started = false;
					}

				}
				dp_buffered = dp;
				new_dp_buffered = newActualDp;
				firstRun = false;
			}
			// A run still open at the chain end is closed at the last node's time, which is the
			// projected end point.
			if (started) {
				if (qa.getEnd() == Double.MAX_VALUE)
					llt.addLifeLine(startDate, dp.getOccurrenceTime(),
							qa.getColor(), lifeLineHeight, qa.getDescription());
				else
					llt.addLifeLine(startDate, dp.getOccurrenceTime(),
							qa.getColor(), lifeLineHeight, qa.getDescription());
			}
		}
		// Appends one extra line with height 0, colour 0, an empty description and equal ends at
		// the last recorded start date.
		llt.addLifeLine(startDate, startDate, 0, 0, "");
		
		intervalTable = getIntervals(newGraph);
		
		axisLabelTable = new AxisLabelTable();
		
		Iterator quIt1 = m_qav.iterator();
		while (quIt1.hasNext()) {
			QualitativeArea qa = (QualitativeArea) quIt1.next();
			
			double rangeStart = qa.getStart();
			double rangeEnd = qa.getEnd();
			
			boolean lowest = false;
			boolean highest = false;
			
			// Band bounds beyond the data are clamped and flagged. Example: band end
			// Double.MAX_VALUE with data highest 50 gives rangeEnd 50 and highest true.
			if(qa.getStart() < (Double)valueQ.getNumberModel().getLowValue()){
				rangeStart = (Double)valueQ.getNumberModel().getLowValue();
				lowest = true;
			}
			if(qa.getEnd() > (Double)valueQ.getNumberModel().getHighValue()){
				rangeEnd = (Double)valueQ.getNumberModel().getHighValue();
				highest = true;
			}
			
			axisLabelTable.addAxisLabel(qa.getColor(), rangeStart, rangeEnd, lowest,highest, m_qam.getUnit());
			
		}
		
		// The cast applies to the span before the integer division: max 57.9 and min 3.2 give
		// 54.7, then 54, then 5. Spans under 10 give 0, which is raised to 1.
		int tenPercent = (int)((Double)valueQ.getModel().getMaxValue()-(Double)valueQ.getModel().getMinValue())/10;
        if (tenPercent < 1) tenPercent = 1;
        
        // rm is taken from the binding's number model, whose full and selected ranges the next
        // call widens to min − pad through max + pad.
        rm = valueQ.getNumberModel();
        valueQ.getNumberModel().setValueRange(
        		(Double)valueQ.getModel().getMinValue()-tenPercent,
        		(Double)valueQ.getModel().getMaxValue()+tenPercent, 
        		(Double)valueQ.getModel().getMinValue()-tenPercent,
        		(Double)valueQ.getModel().getMaxValue()+tenPercent);
        
        textLabelTable = getTextLabels(newGraph);
	}
	
	/**
	 * An interval closes at each colour change between consecutive chain nodes. Example: colours
	 * A, A, B at times 0, 10, 20 add an interval from 0 to 20 in colour A, with its border asked
	 * of the manager for the previous run value and the new node's value.
	 */
	private IntervalTable getIntervals(DataPointGraph dpg){
		
		Iterator dpIt = dpg.nodes();
        int color = 0;
        DataPoint dp = new DataPoint();
        if(dpIt.hasNext()){
        	dp = (DataPoint)dpIt.next();
        	color = dp.getColor();
        }
        IntervalTable intervals = new IntervalTable();
        
        // value starts at 0, so the first border is computed from 0 and the first changed node's
        // value.
        double value = 0;
        Date startDate = dp.getOccurrenceTime();
        boolean firstInterval = true;
        double lastInterval = 0;
        
        while(dp != null){
        	dp = (DataPoint)dp.getChild(0);
        	if(dp != null){
	        	int nextColor = dp.getColor();
	        	if(dp.getColor() != color){
	        		intervals.addInterval(startDate, 
	        				dp.getOccurrenceTime(), 
	        				m_qam.getBorderForValues(value,dp.getValue()),color,false);
	        		// After the first change, a value change also adds a second entry flagged true
	        		// that carries the previous border.
	        		if(value != dp.getValue() && !firstInterval){
		        		intervals.addInterval(startDate, 
		        				dp.getOccurrenceTime(),
		        				lastInterval, color, true);
	        		}
	        		lastInterval = m_qam.getBorderForValues(value,dp.getValue());
	        		value = dp.getValue();
	        		startDate = dp.getOccurrenceTime();
	        		
	        		firstInterval = false;
	        	}
	        	// color always holds the previous node's colour.
	        	color = nextColor;
        	}
        }
		return intervals;
	}
	
	/**
	 * Emits one label per colour run that ends in a colour change, spanning the run's times with
	 * its value extremes and the manager's description of its first value.
	 */
	private TextLabelTable getTextLabels(DataPointGraph dpg){
		Iterator dpIt = dpg.nodes();
        int color = 0;
        DataPoint dp = new DataPoint();
        if(dpIt.hasNext()){
        	dp = (DataPoint)dpIt.next();
        	color = dp.getColor();
        }
        TextLabelTable textLabels = new TextLabelTable();
        
        double value = 0;
        Date startDate = dp.getOccurrenceTime();
        // Sentinels that any real value replaces.
        double maxValue = -Double.MAX_VALUE, minValue =Double.MAX_VALUE;
        boolean firstInterval = true;
        
        while(dp != null){
        	dp = (DataPoint)dp.getChild(0);
        	if(dp != null){
	        	int nextColor = dp.getColor();
	        	if(dp.getColor() != color){
	        		// Example: A(5), B(8), B(9), A(4). At 8 nothing is emitted because it is the
	        		// first change. At 4 a label runs from 8's time to 4's time with max 9, min 8
	        		// and the description of 8. The first run and the run after the last change
	        		// get no label.
	        		if(value != dp.getValue() && !firstInterval){
		        		textLabels.addLabel(startDate, 
		        				dp.getOccurrenceTime(), 
		        				maxValue,
		        				minValue,
		        				m_qam.getDescription(value));
	        		}
	        		
	        		value = dp.getValue();
	        		startDate = dp.getOccurrenceTime();
	        		
	        		firstInterval = false;
	        		
	        		// The extremes restart from the new run's first value.
	        		maxValue = -Double.MAX_VALUE;
	        		minValue = Double.MAX_VALUE;
	        		if(value>maxValue)
	        			maxValue = value;
	        		if(value<minValue)
	        			minValue = value;
	        	}
	        	// Only now is the node counted in its own run, after the previous run's label.
        		if(dp.getValue()>maxValue)
        			maxValue = dp.getValue();
        		if(dp.getValue()<minValue)
        			minValue = dp.getValue();
	        	color = nextColor;
        	}
        }
        
		return textLabels;
	}
	
	private TransitionTable getTransitions(DataPointGraph dpg){
		Iterator dpIt = dpg.nodes();
        int color = 0;
        double value = 0;
        DataPoint dp = new DataPoint();
        if(dpIt.hasNext()){
        	dp = (DataPoint)dpIt.next();
        	color = dp.getColor();
        }
        TransitionTable transitions = new TransitionTable();
        while(dp != null){
        	dp = (DataPoint)dp.getChild(0);
        	if(dp != null){
        		int nextColor = dp.getColor();
        		if(dp.getColor()==color && value!=dp.getValue()){
        			
        		}
        		color = nextColor;
        		value = dp.getValue();
        	}
        }
		return transitions;
	}

	/**
	 * {@inheritDoc}
	 */
	public AxisLabelTable getAxisLabels() {
		// Recalculates whenever a setter has flagged new input and both inputs exist.
		if((newGraphLoaded || newQAMLoaded) && m_dpg != null && m_qav != null)
			calcItems();
		
		// Returns null, computing nothing, until both a graph and an area manager have been set.
		if (m_dpg == null || m_qav == null)
			return null;
		
		return axisLabelTable;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public DataPointGraph getColoredGraph(){
		// Same lazy calculation and null result as getAxisLabels.
		if((newGraphLoaded || newQAMLoaded) && m_dpg != null && m_qav != null)
			calcItems();
		
		if (m_dpg == null || m_qav == null)
			return null;
		
		return newGraph;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public IntervalTable getIntervals(){
		// No-argument overload; the private overload with a graph parameter builds the table.
		if((newGraphLoaded || newQAMLoaded) && m_dpg != null && m_qav != null)
			calcItems();
		
		if (m_dpg == null || m_qav == null)
			return null;
		
		return intervalTable;
		
	}

	/**
	 * {@inheritDoc}
	 */
	public LifeLinesTable getLifeLines() {
		if((newGraphLoaded || newQAMLoaded) && m_dpg != null && m_qav != null)
			calcItems();

		if (m_dpg == null || m_qav == null)
			return null;

		return llt;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public TextLabelTable getTextLabels(){
		if((newGraphLoaded || newQAMLoaded) && m_dpg != null && m_qav != null)
			calcItems();

		if (m_dpg == null || m_qav == null)
			return null;

		return textLabelTable;
	}
	
	/**
	 * Does not trigger calcItems, so it returns null until some other getter has run the
	 * calculation.
	 */
	public NumberRangeModel getRangeModel(){
		return rm;
	}
}
