/*
 * Turns a time series of data points and a set of value ranges ("qualitative areas") into display
 * tables: one colored bar per stretch of time the series spends inside each area, a copy of the
 * graph recolored by area, color-change intervals, text labels, and padded axis labels. The graph
 * and the area manager can be set in either order; each setter only marks the results stale. The
 * public getters then rebuild everything lazily through calcItems, which first densifies the graph
 * with extra points, then walks it once per area, then derives the tables from the recolored copy.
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

/**
 * Interpolation alorithm to calculate the quliatitative labels
 */
public class InterpolationQualitativeFactory implements QualitativeFactory {

    /**
     * Working graph that every computation reads; addDummyPoints replaces it with a rebuilt chain
     * that contains the extra points.
     */
    private DataPointGraph m_dpg;

    /** The graph as it was set; m_dpg gets the dummy points added to it. */
    private DataPointGraph m_sourceDpg;

    /**
     * Areas sorted ascending by end value; their positions in this vector give each area's bar row
     * and drive the skipped-area arithmetic in addDummyPoints.
     */
    private Vector<QualitativeArea> m_qav;

    private QualitativeAreaManager m_qam;

    /**
     * Bars built by iterateGraph, one row per area, plus a final closing entry.
     */
    private LifeLinesTable llt;

    /**
     * Copy of the densified graph that carries area colors and the inserted border points; the
     * interval and text-label tables are read from it.
     */
    private DataPointGraph newGraph;

    private IntervalTable intervalTable;

    private TextLabelTable textLabelTable;

    private AxisLabelTable axisLabelTable;

    /**
     * Range model of the value binding, captured during axis-label building; it stays null until a
     * getter other than getRangeModel has triggered a rebuild.
     */
    private NumberRangeModel rm;

    /**
     * Dirty flags: either one being true makes the next public getter rebuild all tables.
     */
    private boolean newGraphLoaded = false;

    private boolean newQAMLoaded = false;

    /**
     * A null graph is ignored, so the previous graph and its cached tables stay in place.
     */
    public void setDataGraph(DataPointGraph dpg){
        if (dpg == null) return;
        m_dpg = dpg;
        m_sourceDpg = dpg;
        newGraphLoaded = true;
    }

    /**
     * The order of steps matters: the binding and iterateGraph must see the densified m_dpg, and
     * the interval and label tables need the newGraph that iterateGraph creates.
     */
    private void calcItems(){
        if (m_dpg == null) return;
        // Returning here leaves both dirty flags set, so every later getter call tries the rebuild
        // again.
        if (m_qav == null || m_qav.isEmpty()) return;
        //generate missing but needed datapoints and add them to the model
        addDummyPoints();
        //Prefuse-stuff for axis-ranging
        RangeQueryBinding valueQ = new RangeQueryBinding(m_dpg.getNodes(),"value");
        //here all has to happen
        iterateGraph();
        intervalTable = getIntervals(newGraph);
        textLabelTable = getTextLabels(newGraph);
        axisLabelTable = getAxisLabels(valueQ);
        // The flags are cleared only after all tables have been rebuilt.
        newGraphLoaded = false;
        newQAMLoaded = false;
    }


     /**
      * Replaces the areas and sorts them by end value before any rebuild reads them; a null
      * manager throws a NullPointerException on the next line.
      */
     public void setQualitativeAreaManager(QualitativeAreaManager qam){
         m_qam = qam;
         m_qav = qam.getQualitativeAreas();
         //sort the QualityAreas by their end-values
         sortQualityAreas();
         newQAMLoaded = true;
    }

    /**
     * For each area in sorted order, walks the densified graph and newGraph side by side and
     * tracks whether the series is currently inside the area. On entry it records a start time,
     * and on exit it adds a bar from that time to the interpolated crossing time. An inclusive
     * border is crossed at the exact interpolated millisecond. An exclusive border is moved one
     * millisecond into the area (interpolateTimeBigger on entry, interpolateTimeSmaller on exit),
     * so the bar never touches an excluded value.
     */
    private void iterateGraph(){
        //stores the lifelines
        llt = new LifeLinesTable();
        Date startDate = null;
        //this cloned graph is a newly generated datamodel for nodes to show the user which area was displayed
        newGraph = new GraphCloner().cloneGraph(m_dpg);
        // Incremented before each area, so bar rows run 1, 2, 3 ... in sorted area order.
        int lifeLineHeight = 0;
        Iterator quIt = m_qav.iterator();
        while(quIt.hasNext()){
            QualitativeArea qa = (QualitativeArea) quIt.next();
            lifeLineHeight++;
            boolean started = false;
            //used to identify the first run of the inner while loop
            boolean firstRun = true;
            //Buffering the "old" ones
            DataPoint dp = new DataPoint();
            // The previous point of both graphs; together with the current point it forms the
            // segment used for interpolation, and new_dp_buffered is the left neighbor when a
            // border point is inserted into newGraph.
            DataPoint dp_buffered = new DataPoint();
            DataPoint new_dp = new DataPoint();
            DataPoint new_dp_buffered = new DataPoint();
            double value = 0;
            //compares the values of every node against the area-start/end-values
            Iterator dpIt = m_dpg.nodes();
            // Both iterators are expected to yield matching points in the same order, because
            // new_dp is treated as the clone of dp.
            Iterator dpNewIt = newGraph.nodes();
            while(dpIt.hasNext()){
                dp = (DataPoint) dpIt.next();
                if(dpNewIt.hasNext()){
                     new_dp = (DataPoint) dpNewIt.next();
                }
                //connect each matching segment in each qualitative area
                if(!qa.getStartInclude() && !qa.getEndInclude()){
                    // Both borders are exclusive. Example: for area (10,20), a previous point of 5
                    // at 0 ms and a current point of 15 at 1000 ms, the line is v = 0.01·t + 5.
                    // That crosses 10 at 500 ms, so the bar starts at 501 ms and a point of value
                    // 10.01 is inserted there.
                    if(dp.getValue()<qa.getEnd() && dp.getValue()>qa.getStart()){
                        if(!started){
                            started = true;
                            if(firstRun){
                                startDate = dp.getOccurrenceTime();
                            }else{
                                //interpolate the point on the axis borders
                                double borderValue = 0.0 ;
                                // A rising segment enters through the start border and a falling
                                // one through the end border.
                                if (dp_buffered.getValue() < dp.getValue()) {
                                    borderValue = qa.getStart();
                                } else {
                                    borderValue = qa.getEnd();
                                }
                                DataPoint dpInterpolated = interpolateTimeBigger(dp_buffered, dp, borderValue);
                                startDate = dpInterpolated.getOccurrenceTime();
                                value = dpInterpolated.getValue();
                                //generate a new point at the interpolated position
                                if(!startDate.equals(dp.getOccurrenceTime()) && !startDate.equals(dp_buffered.getOccurrenceTime())){
                                    // The point is added only when the crossing time differs from
                                    // both neighboring samples, so no point is duplicated on a
                                    // sample that already lies at the border.
                                    DataPoint newDp = newGraph.insertBetween(new_dp_buffered, new_dp, value, startDate, false);
                                    newDp.setColor(qa.getColor());
                                }                                
                            }
                        }
                        //color the new datamodell/graph
                        new_dp.setColor(qa.getColor());
                    }else if((dp.getValue() >= qa.getEnd() || dp.getValue() <= qa.getStart()) && started){
                        // Continuing the example, a previous point of 15 at 1000 ms and a current
                        // point of 25 at 2000 ms cross 20 at 1500 ms. The bar therefore ends at
                        // 1499 ms, and the area (10,20) gets the bar 501–1499 ms. No point is
                        // inserted into newGraph on exit.
                        double borderValue = 0.0;
                        // pick the border the line crosses
                        if (dp_buffered.getValue() < dp.getValue()) {
                            borderValue = qa.getEnd();
                        } else {
                            borderValue = qa.getStart();
                        }
                        //run the interpolation on the time-axis
                        DataPoint dpInterpolated = interpolateTimeSmaller(dp_buffered, dp, borderValue);
                        Date endDate = dpInterpolated.getOccurrenceTime();
                        value = dpInterpolated.getValue();
                        //add the new lifeline to the lifelines-table
                        llt.addLifeLine(startDate, endDate, qa.getColor(), lifeLineHeight, qa.getDescription());
                        started = false;
                    }
                }else if(qa.getStartInclude() && qa.getEndInclude()){
                    // Both borders are inclusive, so entry and exit use the exact crossing time,
                    // and the border value itself is the value of any inserted point.
                    if(dp.getValue()<=qa.getEnd() && dp.getValue()>=qa.getStart()){
                        if(!started){
                            started = true;
                            if(!firstRun){
                                if (dp_buffered.getValue() < dp.getValue()) {
                                    // if the old point is smaller
                                    startDate = interpolateTime(dp_buffered, dp, qa.getStart());
                                    value = qa.getStart();
                                } else {
                                    // if the old branch is bigger
                                    startDate = interpolateTime(dp_buffered, dp, qa.getEnd());
                                    value = qa.getEnd();
                                }
                                // As in the exclusive case, the border point is inserted into
                                // newGraph only when it falls strictly between the two samples in
                                // time.
                                if (!startDate.equals(dp.getOccurrenceTime()) && !startDate.equals(dp_buffered.getOccurrenceTime())) {
                                    DataPoint newDp = newGraph.insertBetween(new_dp_buffered, new_dp, value, startDate, false);
                                    newDp.setColor(qa.getColor());
                                }
                            }else{
                                startDate = dp.getOccurrenceTime();
                            }
                        }
                        new_dp.setColor(qa.getColor());
                    }else if((dp.getValue() > qa.getEnd() || dp.getValue() < qa.getStart()) && started){
                        Date endDate;
                        if(dp_buffered.getValue() < dp.getValue()){
                            // if the old point is smaller
                            endDate = interpolateTime(dp_buffered, dp, qa.getEnd());
                            value = qa.getEnd();
                        }else{
                            // if the old point is bigger
                            endDate = interpolateTime(dp_buffered, dp, qa.getStart());
                            value = qa.getStart();
                        }
                        // check wether something relevant is inbetween the two datapoints
                        if(!endDate.equals(dp.getOccurrenceTime()) && endDate.equals(dp_buffered.getOccurrenceTime())){
                            // no? -> ignore
                        }
                        if(qa.getEnd() != Double.MAX_VALUE){
                            llt.addLifeLine(startDate, endDate, qa.getColor(), lifeLineHeight, qa.getDescription());
                        }else{
                            llt.addLifeLine(startDate, endDate, qa.getColor(), lifeLineHeight, qa.getDescription());
                        }
                        started = false;
                    }
                }else if(qa.getStartInclude() && !qa.getEndInclude()){
                    // Start border inclusive, end border exclusive. A rising entry crosses the
                    // start exactly; a falling entry is placed one millisecond after the end
                    // crossing. On exit, a rising line stops one millisecond before the end and a
                    // falling line stops exactly at the start.
                    if(dp.getValue()<qa.getEnd() && dp.getValue()>=qa.getStart()){
                        if(!started){
                            started = true;
                            if(!firstRun){
                                if (dp_buffered.getValue() < dp.getValue()) {
                                    // if the old branch is smaller
                                    startDate = interpolateTime(dp_buffered, dp, qa.getStart());
                                    value = qa.getStart();
                                } else {
                                    // if the old point is bigger
                                    DataPoint dpInterpolated = interpolateTimeBigger(dp_buffered, dp, qa.getEnd());
                                    startDate = dpInterpolated.getOccurrenceTime();
                                    value = dpInterpolated.getValue();
                                }
                                if (!startDate.equals(dp.getOccurrenceTime()) && !startDate.equals(dp_buffered.getOccurrenceTime())) {
                                    DataPoint newDp = newGraph.insertBetween(new_dp_buffered, new_dp, value, startDate, false);
                                    newDp.setColor(qa.getColor());
                                }
                            }else{
                                startDate = dp.getOccurrenceTime();
                            }
                        }
                        new_dp.setColor(qa.getColor());
                    }else if((dp.getValue() >= qa.getEnd() || dp.getValue() < qa.getStart()) && started){
                        Date endDate = null;
                        if(dp_buffered.getValue() < dp.getValue()){
                            // if the old point is smaller
                            DataPoint dpInterpolated = interpolateTimeSmaller(dp_buffered, dp, qa.getEnd());
                            endDate = dpInterpolated.getOccurrenceTime();
                            value = qa.getEnd();
                        }else{
                            // if the old point is bigger
                            endDate = interpolateTime(dp_buffered, dp, qa.getStart());
                            value = qa.getStart();
                        }

                        // check wether something relevant is inbetween the two datapoints
                        if(!endDate.equals(dp.getOccurrenceTime()) && endDate.equals(dp_buffered.getOccurrenceTime())){
                            // no? -> ignore
                        }
                        if(qa.getEnd() != Double.MAX_VALUE){
                            llt.addLifeLine(startDate, endDate, qa.getColor(), lifeLineHeight, qa.getDescription());
                        }else{
                            llt.addLifeLine(startDate, endDate, qa.getColor(), lifeLineHeight, qa.getDescription());
                        }
                        started = false;
                    }
                }else if(qa.getEndInclude() && !qa.getStartInclude()){
                    // End border inclusive, start border exclusive. This mirrors the branch above:
                    // crossings of the end border are exact, and crossings of the start border are
                    // moved one millisecond into the area.
                    if(dp.getValue()<=qa.getEnd() && dp.getValue()>qa.getStart()){
                        if(!started){
                            started = true;
                            if(!firstRun){
                                if (dp_buffered.getValue() < dp.getValue()) {
                                    // if the old point is smaller
                                    DataPoint interpolatedPoint = interpolateTimeBigger(dp_buffered, dp, qa.getStart());
                                    startDate = interpolatedPoint.getOccurrenceTime();
                                    value = interpolatedPoint.getValue();
                                } else {
                                    // if the old point is bigger
                                    startDate = interpolateTime(dp_buffered, dp, qa.getEnd());
                                    value = qa.getEnd();
                                }
                                if (!startDate.equals(dp.getOccurrenceTime()) && !startDate.equals(dp_buffered.getOccurrenceTime())) {
                                    DataPoint newDp = newGraph.insertBetween(new_dp_buffered, new_dp, value, startDate, false);
                                    newDp.setColor(qa.getColor());
                                }
                            }else{
                                startDate = dp.getOccurrenceTime();
                            }
                        }
                        new_dp.setColor(qa.getColor());
                    }else if((dp.getValue() > qa.getEnd() || dp.getValue() <= qa.getStart()) && started){
                        Date endDate;
                        if(dp_buffered.getValue() < dp.getValue()){
                            endDate = interpolateTime(dp_buffered, dp, qa.getEnd());
                            value = qa.getEnd();
                        }else{
                            DataPoint interpolatedPoint = interpolateTimeSmaller(dp_buffered, dp, qa.getStart());
                            endDate = interpolatedPoint.getOccurrenceTime();
                            value = interpolatedPoint.getValue();
                        }
                        // check wether something relevant is inbetween the two datapoints
                        if(!endDate.equals(dp.getOccurrenceTime()) && endDate.equals(dp_buffered.getOccurrenceTime())){
                            // no? -> ignore
                        }
                        if(qa.getEnd() != Double.MAX_VALUE){
                            llt.addLifeLine(startDate, endDate, qa.getColor(), lifeLineHeight, qa.getDescription());
                        }else{
                            llt.addLifeLine(startDate, endDate, qa.getColor(), lifeLineHeight, qa.getDescription());
                        }
                        started = false;
                    }
                }
                // Advanced for every point, including those outside the area, so each
                // interpolation uses the immediately preceding sample.
                dp_buffered = dp;
                new_dp_buffered = new_dp;
                firstRun = false;
            }
            //close an area that is still open at the last point
            if(started){
                // If the series is still inside the area after its last sample, the bar ends at
                // that sample's time with no interpolation.
                llt.addLifeLine(startDate, dp.getOccurrenceTime(), qa.getColor(), lifeLineHeight, qa.getDescription());
            }
        }
        //closing entry with the last start date, which may still be null
        llt.addLifeLine(startDate, startDate, 0, 0.0, "");
    }

    /*
     * generates a date by interpolating the dataPoints with a fitting value
     */
    private static Date interpolateTime(DataPoint dpFirst, DataPoint dpSecond, double value){
        // Treats the two samples as points (milliseconds, value) on a straight line with slope m
        // and intercept n, and solves it for the time at which the line reaches value. Example: (0
        // ms, 0) and (1000 ms, 10) give m = 0.01 and n = 0, so a value of 5 maps to 500 ms; the
        // result is truncated to whole milliseconds.
        double y1 = dpFirst.getValue();
        double y2 = dpSecond.getValue();
        long x1 = dpFirst.getOccurrenceTime().getTime();
        long x2 = dpSecond.getOccurrenceTime().getTime();

        double m = (y2-y1) / (x2-x1);
        double n = ( y1 * x2 - y2 * x1) / ( x2 - x1);

        // If both samples have the same value, m is 0 and the quotient is infinite or NaN. The
        // cast to long then yields Long.MAX_VALUE, Long.MIN_VALUE or 0; the callers here only
        // interpolate across an area border, where the two values differ.
        long interpol_date = (long) ((value-n)/m);

        return new Date(interpol_date);
    }

    /*
     * generates a date by interpolating the dataPoints with a fitting value
     * going a millisecond later in the datetime-modell, returning the interpolation-point
     */
    private static DataPoint interpolateTimeBigger(DataPoint dpFirst, DataPoint dpSecond, double value){
        double y1 = dpFirst.getValue();
        double y2 = dpSecond.getValue();
        long x1 = dpFirst.getOccurrenceTime().getTime();
        long x2 = dpSecond.getOccurrenceTime().getTime();

        double m = (y2-y1) / (x2-x1);
        double n = ( y1 * x2 - y2 * x1) / ( x2 - x1 );

        long interpol_date = (long) ((value-n)/m);
        // The crossing time plus one millisecond, with the value recomputed on the line at that
        // time. On the line (0 ms, 0)–(1000 ms, 10), the value 5 gives 501 ms and 5.01.
        interpol_date += 1;
        double fx = m*interpol_date+n;

        //is just used to create a dp, so a renderer can render the new point
        DataPointGraph dummyGraph = new DataPointGraph();
        // The point is created through a throwaway graph, so it belongs to neither m_dpg nor
        // newGraph; callers read only its time and value.
        DataPoint dp =  dummyGraph.addDataPoint(fx, new Date(interpol_date), false);

        return dp;
    }

    /*
     * generates a date by interpolating the dataPoints with a fitting value
     * going a millisecond earlier in the datetime-modell, returning the interpolation-point
     */
    private static DataPoint interpolateTimeSmaller(DataPoint dpFirst, DataPoint dpSecond, double value){
        double y1 = dpFirst.getValue();
        double y2 = dpSecond.getValue();
        long x1 = dpFirst.getOccurrenceTime().getTime();
        long x2 = dpSecond.getOccurrenceTime().getTime();

        double m = (y2-y1) / (x2-x1);
        double n = ( y1 * x2 - y2 * x1) / ( x2 - x1 );

        long interpol_date = (long) ((value-n)/m);
        // The crossing time minus one millisecond; on the same line, the value 5 gives 499 ms and
        // 4.99.
        interpol_date -= 1;
        double fx = m*interpol_date+n;

        //is just used to create a dp, so a renderer can render the new point
        DataPointGraph dummyGraph = new DataPointGraph();
        DataPoint dp =  dummyGraph.addDataPoint(fx, new Date(interpol_date), false);

        return dp;
    }

    /*
     * Create and return the table with the transitions out of the data graph
    */
    private TransitionTable getTransitions(DataPointGraph dpg){
        Iterator dpIt = dpg.nodes();
        int color = 0;
        DataPoint dp = new DataPoint();
        if(dpIt.hasNext()){
            dp = (DataPoint) dpIt.next();
            color = dp.getColor();
        }
        TransitionTable transitions = new TransitionTable();
        while(dp != null){
            dp = ((DataPoint)dp.getChild(0));
            if(dp != null){
                if(dp.getColor() != color ){
                }
                color = dp.getColor();
            }
        }
        return transitions;
    }

    /*
     * create and return the table with all axis-labels out of the data graph
    */
    private AxisLabelTable getAxisLabels(RangeQueryBinding valueQ){
        // One axis label per area. An area reaching below the binding's low value or above its
        // high value is clipped to that value and flagged as lowest or highest.
        AxisLabelTable alt = new AxisLabelTable();
        Iterator quIt = m_qav.iterator();
        while(quIt.hasNext()){
            QualitativeArea qa = (QualitativeArea) quIt.next();
            double rangeStart = qa.getStart();
            double rangeEnd = qa.getEnd();
            boolean lowest = false;
            boolean highest = false;
            if(qa.getStart() < (Double) valueQ.getNumberModel().getLowValue()){
                rangeStart = (Double) valueQ.getNumberModel().getLowValue();
                lowest = true;
            }
            if(qa.getEnd() > (Double) valueQ.getNumberModel().getHighValue()){
                rangeEnd = (Double) valueQ.getNumberModel().getHighValue();
                highest = true;
            }
            alt.addAxisLabel(qa.getColor(), rangeStart, rangeEnd, lowest, highest, m_qam.getUnit());
        }
        //setting the range of the prefuselabels
        int tenPercent = ((int)(((Double)valueQ.getModel().getMaxValue()-(Double)valueQ.getModel().getMinValue()))/10);
        // The padding is a tenth of the whole-number data span, using integer division: min 3.2
        // and max 47.9 give (int) 44.7 = 44, then 44 / 10 = 4. Spans under 10 would give 0, which
        // is raised to 1.
        if (tenPercent < 1){
            tenPercent = 1;
        }
        // This is the same model object that is widened on the next line, so getRangeModel returns
        // the padded range.
        rm = valueQ.getNumberModel();
        // The padded minimum and maximum are passed for both pairs of arguments, so the selected
        // range equals the full padded range.
        valueQ.getNumberModel().setValueRange(((Double)valueQ.getModel().getMinValue() - tenPercent), ((Double)valueQ.getModel().getMaxValue() + tenPercent), ((Double)valueQ.getModel().getMinValue() - tenPercent), ((Double)valueQ.getModel().getMaxValue() + tenPercent));

        return alt;
    }

    /*
     * create and return the table with all intervallabels out of the data graph
    */
    private TextLabelTable getTextLabels(DataPointGraph dpg){
        // Follows newGraph from its first node along first-child links and cuts it into runs of
        // equal color. At each color change, it emits the run that just ended, with its time span,
        // its value extremes and the description the manager gives for the run's first value.
        Iterator dpIt = dpg.nodes();
        int color = 0;
        DataPoint dp = new DataPoint();
        if(dpIt.hasNext()){
            dp = (DataPoint) dpIt.next();
            color = dp.getColor();
        }
        TextLabelTable textLabels = new TextLabelTable();

        double value = 0;
        Date startDate = dp.getOccurrenceTime();
        double maxValue = -Double.MAX_VALUE;
        double minValue = Double.MAX_VALUE;
        boolean firstInterval = true;

        // The first node's value is never compared into the extremes, because the walk moves to
        // the child before reading.
        while(dp != null){
            dp = ((DataPoint)dp.getChild(0));
            if(dp != null){
                if (dp.getValue() > maxValue) {
                    maxValue = dp.getValue();
                }
                if (dp.getValue() < minValue) {
                    minValue = dp.getValue();
                }
                if(dp.getColor() != color ){
                    //save the last position, and generate a value-intervall thats used to find a suiting interval-area
                    if (value != dp.getValue() && !firstInterval) {
                        // A label is emitted only from the second color change on, and only when
                        // the run's first value differs from the new point's value. The run before
                        // the first change and the run after the last change get no label.
                        textLabels.addLabel(startDate, dp.getOccurrenceTime(), maxValue, minValue, m_qam.getDescription(value));
                    }
                    //set the first point of the new interval
                    value = dp.getValue();
                    startDate = dp.getOccurrenceTime();
                    firstInterval = false;
                    // The extremes restart at the point where the new color begins, so that point
                    // is counted in its own run.
                    maxValue = -Double.MAX_VALUE;
                    minValue = Double.MAX_VALUE;
                    if(value > maxValue) maxValue = value;
                    if(value < minValue) minValue = value;
                }
                color = dp.getColor();
            }
        }
        return textLabels;
    }

    /*
     * create and return a table with all plotlines out of the data graph
    */
    private IntervalTable getIntervals(DataPointGraph dpg){
        // Walks the same child chain as getTextLabels and records an entry at every color change.
        // Each entry spans from the previous change to this point and carries the color of the run
        // that ended.
        Iterator dpIt = dpg.nodes();
        int color = 0;
        DataPoint dp = new DataPoint();
        if(dpIt.hasNext()){
            dp = (DataPoint) dpIt.next();
            color = dp.getColor();
        }
        IntervalTable intervals = new IntervalTable();

        double value = 0;
        Date startDate = dp.getOccurrenceTime();
        boolean firstInterval = true;
        

        while(dp != null){
            dp = ((DataPoint)dp.getChild(0));
            if(dp != null){
                if(dp.getColor() != color ){
                    //save the last position
                    intervals.addInterval(startDate, dp.getOccurrenceTime(), dp.getValue(), color, false);
                    if (value != dp.getValue() && !firstInterval) {
                        // It is skipped at the first change and whenever the two values are equal.
                        intervals.addInterval(startDate, dp.getOccurrenceTime(), value, color, true);
                    }
                    //set the first point of the new interval
                    value = dp.getValue();
                    startDate = dp.getOccurrenceTime();
                    firstInterval = false;
                }
                color = dp.getColor();
            }
        }
        return intervals;
    }

    /*
     * Iteriere ueber jeden Punkt und vergleiche ihn mit seinem Vorgaenger
     * Wenn zwischen zwei Punkten mehr als eine Klassengrenze liegt,
     * fuege einen neuen Punkt auf der Mitte des mittleren Bereichts ein.
     * den zum Intervall passenden y-Wert errechnen
     * z.B. 2 Bereiche ueberspringen => Mitte des mittleren Intervalls => 2 => 8 => (8+2)/2 = 5
    */
    private void addDummyPoints(){
        // Builds a new chain in which a point is inserted for every area that a segment jumps
        // over, so that each crossed area gets at least one colored sample.
        Vector<DataPoint> dpVector = new Vector<>();

        DataPoint dp = new DataPoint();
        DataPoint dp_buffered = new DataPoint();

        // The method reads the graph as set rather than m_dpg, so repeated rebuilds never add
        // dummy points to an already densified graph.
        Iterator dpIt = m_sourceDpg.nodes();
        //add the first point to the vector
        if(dpIt.hasNext()){
            dp_buffered = (DataPoint) dpIt.next();
        }
        dpVector.add(dp_buffered);
        while(dpIt.hasNext()){
            dp = (DataPoint) dpIt.next();
            dpVector.add(dp);
            QualitativeArea qa_dp = new QualitativeArea(0, 0.0, 0.0);
            QualitativeArea qa_dp_buffered = new QualitativeArea(0, 0.0, 0.0);
            //get the two qualitativeareas, one node points at
            Iterator quIt = m_qav.iterator();
            // If several areas contain the value, the last one in sorted order wins.
            while(quIt.hasNext()){
                QualitativeArea qa = (QualitativeArea) quIt.next();
                if(qa.isInside(dp.getValue())){
                    qa_dp = qa;
                }
                if(qa.isInside(dp_buffered.getValue())){
                    qa_dp_buffered = qa;
                }
            }
            // skipped intervalls between two nodes
            int skips = Math.abs(m_qav.indexOf(qa_dp)-m_qav.indexOf(qa_dp_buffered))-1;
            // Example: with areas [0,10], [10,20], [20,30], [30,40], a previous point of 5 at 0 ms
            // and a current point of 35 at 3000 ms, the indices are 0 and 3 and skips = 2. The
            // loop adds points at 15 (1000 ms) and 25 (2000 ms). Neighboring areas give skips = 0
            // and a point staying in its area gives −1, so neither adds anything.
            int i = 0;
            if(skips>0){
                while(skips>i){
                    i++;
                    QualitativeArea qaSkipped = new QualitativeArea(0,0.,0.);
                    // For a falling segment the skipped areas are taken below the previous point's
                    // index, and for a rising one above it.
                    if(m_qav.indexOf(qa_dp_buffered)-m_qav.indexOf(qa_dp)>0){
                        qaSkipped = m_qav.get(m_qav.indexOf(qa_dp_buffered)-i);
                    }else{
                        qaSkipped = m_qav.get(m_qav.indexOf(qa_dp_buffered)+i);
                    }

                    //generate a new point at the middle value of the interval
                    double middleValue = qaSkipped.getStart()+(qaSkipped.getEnd()-qaSkipped.getStart())/2;
                    // The dummy sits on the straight segment between the two samples, at the time
                    // the line reaches the area's middle value.
                    Date insertDate = interpolateTime(dp_buffered, dp, middleValue);
                    //is just used to create a dp
                    DataPointGraph dummyGraph = new DataPointGraph();
                    DataPoint dummyDp =  dummyGraph.addDataPoint(middleValue, insertDate, false);
                    dpVector.add(dummyDp);
                }
            }
            dp_buffered = dp;
        }
        //sort the Vector
        Collections.sort(dpVector, new Comparator<DataPoint>() {
                // The points are ordered by time because the dummies were appended after their
                // segment's end point. Collections.sort is stable, so points with equal times keep
                // their insertion order.
                @Override
                public int compare(DataPoint dp1, DataPoint dp2) {
                    if(dp1.getOccurrenceTime().getTime() > dp2.getOccurrenceTime().getTime()){
                        return 1;
                    }else if (dp1.getOccurrenceTime().getTime() < dp2.getOccurrenceTime().getTime()){
                        return -1;
                    }else{
                        return 0;
                    }
                }
            });
        //the new graph
        DataPointGraph dataModel = new DataPointGraph();
        DataPoint predecessor = null;
        DataPoint successor = null;
        Iterator vecIt = dpVector.iterator();
        while(vecIt.hasNext()){
            DataPoint newDp = (DataPoint) vecIt.next();
            // Each point is copied into a fresh graph and linked to its predecessor, giving a
            // single time-ordered chain; the real-point flag is kept, and dummies stay false.
            successor = dataModel.addDataPoint(newDp.getValue(), newDp.getOccurrenceTime(), newDp.getRealPoint());
            if(predecessor != null){
                dataModel.connectPoints(predecessor,successor);
            }
            predecessor = successor;
        }
        //take the new graph
        m_dpg = dataModel;
    }

    private void sortQualityAreas(){
        // Sorts in place by end value with a stable sort, so areas with equal ends keep their
        // given order; every index-based step assumes this order.
        Collections.sort(m_qav, new Comparator<QualitativeArea>() {
                @Override
                public int compare(QualitativeArea q1, QualitativeArea q2) {
                    if(q1.getEnd()>q2.getEnd()){
                        return 1;
                    }else if (q1.getEnd()<q2.getEnd()){
                        return -1;
                    }else{
                        return 0;
                    }
                }
            });
    }

    public AxisLabelTable getAxisLabels() {
        // Each public getter follows this pattern: rebuild if either input changed, then return
        // the cached table.
        if (newGraphLoaded || newQAMLoaded) {
            calcItems();
        }
        // The getter returns null until both a graph and an area list have been set.
        if ((m_dpg == null) || (m_qav == null)) {
            return null;
        }
        return axisLabelTable;
    }

    public DataPointGraph getColoredGraph() {
        if (newGraphLoaded || newQAMLoaded) {
            calcItems();
        }
        if ((m_dpg == null) || (m_qav == null)) {
            return null;
        }
        return newGraph;
    }

    public IntervalTable getIntervals() {
        if (newGraphLoaded || newQAMLoaded) {
            calcItems();
        }
        if ((m_dpg == null) || (m_qav == null)) {
            return null;
        }
        return intervalTable;
    }

    public LifeLinesTable getLifeLines() {
        if (newGraphLoaded || newQAMLoaded) {
            calcItems();
        }
        if ((m_dpg == null) || (m_qav == null)) {
            return null;
        }
        return llt;
    }

    public TextLabelTable getTextLabels() {
        if (newGraphLoaded || newQAMLoaded) {
            calcItems();
        }
        if ((m_dpg == null) || (m_qav == null)) {
            return null;
        }
        return textLabelTable;
    }

    public NumberRangeModel getRangeModel(){
        // Does not trigger a rebuild; it returns null or a stale model until one of the other
        // getters has run calcItems.
        return rm;
    }

}
