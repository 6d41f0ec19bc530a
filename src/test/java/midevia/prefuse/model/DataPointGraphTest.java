/*
 * Checks that insertBetween, given two points with no link between them, becomes first's child and
 * last's parent.
 */
package midevia.prefuse.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Date;

import org.junit.Test;

public class DataPointGraphTest {

    @Test
    public void aPointInsertedBetweenUnlinkedPointsLinksThem() {
        DataPointGraph graph = new DataPointGraph();
        DataPoint first = graph.addDataPoint(1, new Date(0), true);
        DataPoint last = graph.addDataPoint(3, new Date(20), true);
        DataPoint middle = graph.insertBetween(first, last, 2, new Date(10), false);
        assertSame(middle, first.getChild(0));
        assertSame(last, middle.getChild(0));
        // There are two edges, not three: no direct link from first to last is made.
        assertEquals(2, graph.getEdgeCount());
    }
}
