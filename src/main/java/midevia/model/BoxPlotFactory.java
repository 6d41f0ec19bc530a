package midevia.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import midevia.prefuse.model.BoxPlotTable;
import midevia.prefuse.model.DataPoint;
import midevia.prefuse.model.DataPointGraph;

/**
 * Builds box plots over time windows as wide as the longest span covered by LAG_COUNT consecutive
 * gaps.
 */
public class BoxPlotFactory {


	private BoxPlotTable m_bpt;
	private long m_smallestGap = Long.MAX_VALUE;
	private static final int LAG_COUNT = 5; //number of DataPoints the lag iterator trails behind

	/**
	 * Builds the box plot table from the given graph, one box plot per
	 * interval of the longest lagged duration.
	 * 
	 * @param dpg - DataPointGraph
	 */
	public void setDataGraph(DataPointGraph dpg){

		long longestDuration = Long.MIN_VALUE;
		m_smallestGap = Long.MAX_VALUE;
		DataPoint dp,timeLagDataPoint,bufferDp = new DataPoint();
		
		// -------- time-LAG --------
		
		Iterator dpIt = dpg.nodes(); //"normal" Iterator
		// Starts at the first node, so once i exceeds LAG_COUNT it trails dpIt by LAG_COUNT
		// points; with LAG_COUNT 5, point 6 is paired with point 1.
		Iterator timeLagIterator = dpg.nodes(); //lagging iterator
		if(dpIt.hasNext())
			bufferDp = (DataPoint)dpIt.next();
		int i = 1;
		while(dpIt.hasNext()) {

			dp = (DataPoint) dpIt.next();
			i++;
			long gap = dp.getOccurrenceTime().getTime() - bufferDp.getOccurrenceTime().getTime();
			// Assumes nodes come in time order; otherwise a gap can be negative.
			if(gap < m_smallestGap)
				m_smallestGap = gap;
			bufferDp = dp;
			if(i > LAG_COUNT) { //lag has reached, start differnce building
				if (timeLagIterator.hasNext()) { //move lag-pointer
					timeLagDataPoint = (DataPoint) timeLagIterator.next();
					long duration = dp.getOccurrenceTime().getTime() - timeLagDataPoint.getOccurrenceTime().getTime(); //lagged time
					if(duration > longestDuration)
						longestDuration = duration;
	
				
				}	
			}// if lag reached
		} // while iterating
		// ------ BOXPLOT
	
		m_bpt = new BoxPlotTable();
		dpIt = dpg.nodes();
		double median,quartile1,quartile3,whiskerMin, whiskerMax,val;
		whiskerMax = -Double.MAX_VALUE;
		whiskerMin = Double.MAX_VALUE;
		DataPoint startDp = new DataPoint();
		if(dpIt.hasNext())
			startDp = (DataPoint)dpIt.next();
		ArrayList<Double> dataList = new ArrayList<Double>();
		// With an empty graph this adds the value of a fresh DataPoint.
		dataList.add(startDp.getValue());
		whiskerMax = whiskerMin = startDp.getValue();
		while( dpIt.hasNext() ) {
		
			dp = (DataPoint)dpIt.next();
			// With fewer than LAG_COUNT+1 points longestDuration stays Long.MIN_VALUE, so every
			// point closes a window.
			if (dp.getOccurrenceTime().getTime() - startDp.getOccurrenceTime().getTime() >= longestDuration) {
				median = calculateMedian(dataList);
				quartile1 = calculateP25(dataList);
				quartile3 = calculateP75(dataList);
				// The last open window is never added to the table.
				m_bpt.addBoxPlot(startDp.getOccurrenceTime(), dp.getOccurrenceTime(), median,whiskerMax,whiskerMin,quartile1,quartile3);
				whiskerMax = -Double.MAX_VALUE;
				whiskerMin = Double.MAX_VALUE;
				dataList.clear();
				startDp = dp;
			
			}
		
			val = dp.getValue();
			dataList.add(val);
			
			// The whiskers were reset when the previous window closed, so they start from this
			// window's first value.
			if(val > whiskerMax) whiskerMax = val;
			if(val < whiskerMin) whiskerMin = val;
			
		}


	} 

	
	/**
	 * @return the BoxPlotTable
	 */
	public BoxPlotTable getBoxPlotTable() {
		
		return m_bpt;
	}
	/**
	 * @return the smallest gap
	 */
	public long getSmallestGap() {
		
		return m_smallestGap;
	}
	
	

	// ------------- STATISTIC METHODS -------------
	private static double calculateMedian(ArrayList<Double> values)
	{
		// Sorts the caller's list in place.
		Collections.sort(values);

		// For 5 values returns index 2; for 4 averages indices 1 and 2.
		if (values.size() % 2 == 1)
			return values.get((values.size()+1)/2-1);
		else
		{
			double lower = values.get(values.size()/2-1);
			double upper = values.get(values.size()/2);
			return (lower + upper) / 2.0;
		}
		
	}

	private static double calculateP25(ArrayList<Double> values)
	{ 
		Collections.sort(values);
		int n = values.size();
		// For 10 values p25 is 2.5, giving the 3rd value (index 2); for 8 it is 2, averaging the
		// 2nd and 3rd values (indices 1 and 2).
		double p25 = n * 0.25;
		
		if(Math.floor(p25) != p25)
		{
			return values.get((int)Math.ceil(p25) - 1);

		}
		else
		{
				double lower = values.get((int)p25 - 1);
				double upper = values.get((int)p25);
				return (lower + upper) / 2.0;
		}
	}
	private static double calculateP75(ArrayList<Double> values)
	{
		Collections.sort(values);
		int n = values.size();
		// For 8 values p75 is 6, averaging the 6th and 7th values (indices 5 and 6); for 5 it is
		// 3.75, giving the 4th value (index 3).
		double p75 = n * 0.75;
		
		if(Math.floor(p75) != p75)
		{
			return values.get((int)Math.ceil(p75) - 1);
		}
		else
		{
			double lower = values.get((int)p75 - 1);
			double upper = values.get((int)p75);
			return (lower + upper) / 2.0;
		}

	}
}
