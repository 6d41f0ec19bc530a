/*
 * Copies a single chain of data points into a new graph. It takes the first node the source
 * iterator yields, then follows child 0 from point to point, copying each point's value, time,
 * color and real-point flag and linking each copy to the one before. Returns null when the source
 * has no nodes.
 */
package midevia.prefuse.utils;

import java.util.Iterator;

import midevia.prefuse.model.DataPoint;
import midevia.prefuse.model.DataPointGraph;

public class GraphCloner {

	public DataPointGraph cloneGraph(DataPointGraph dpg) {
		DataPointGraph newGraph = new DataPointGraph();

		Iterator it = dpg.nodes();
		DataPoint lastNewDp;
		DataPoint dp = new DataPoint();
		if (it.hasNext()) {
			dp = (DataPoint) it.next();
			lastNewDp = newGraph.addDataPoint(dp.getValue(), dp
					.getOccurrenceTime(), true);
			lastNewDp.setColor(dp.getColor());
			lastNewDp.setRealPoint(dp.getRealPoint());
			// Only points reachable through child 0 are copied; the loop ends when a point has no
			// such child.
			while (dp != null) {
				dp = (DataPoint) dp.getChild(0);
				if (dp != null) {
					DataPoint newDp = newGraph.addDataPoint(dp.getValue(), dp
							.getOccurrenceTime(), true);
					newDp.setColor(dp.getColor());
					newDp.setRealPoint(dp.getRealPoint());
					newGraph.connectPoints(lastNewDp, newDp);
					lastNewDp = newDp;
				}
			}
			return newGraph;
		} else {
			return null;
		}
	}

}
