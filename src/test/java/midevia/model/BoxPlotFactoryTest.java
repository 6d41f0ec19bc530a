/*
 * Tests BoxPlotFactory, which cuts a connected series of timed readings into windows and sums up
 * each as a row of a BoxPlotTable. A window runs from one reading across the next five gaps and
 * holds the readings timed before its end; a window that would need readings after the last one is
 * left out. Each test builds a DataPointGraph, links the points in order with connectPoints, hands
 * it to setDataGraph and reads the table.
 */
package midevia.model;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

import midevia.prefuse.model.BoxPlotTable;
import midevia.prefuse.model.DataPoint;
import midevia.prefuse.model.DataPointGraph;

public class BoxPlotFactoryTest {
    /**
     * Times are minutes from the epoch in milliseconds.
     */
    private static final long MINUTE = 60000;

    /** Readings every 10 minutes, the last one 5 minutes after the one before. */
    private static BoxPlotFactory boxPlots(double... values) {
        DataPointGraph series = new DataPointGraph();
        DataPoint last = null;
        for (int i = 0; i < values.length; i++) {
            // With 13 values the last reading sits at 115, five minutes after the one at 110.
            long minutes = i < values.length - 1 ? 10 * i : 10 * i - 5;
            DataPoint p = series.addDataPoint(values[i], new Date(minutes * MINUTE), true);
            if (last != null) series.connectPoints(last, p);
            last = p;
        }
        BoxPlotFactory factory = new BoxPlotFactory();
        factory.setDataGraph(series);
        return factory;
    }

    @Test
    public void windowsSpanFiveGapsAndTheLastOpenOneIsLeftOut() {
        BoxPlotFactory factory = boxPlots(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
        BoxPlotTable t = factory.getBoxPlotTable();
        // The smallest gap is the closing 110 to 115 step.
        assertEquals(5 * MINUTE, factory.getSmallestGap());
        // Readings at 0 to 40 and 50 to 90 fill two windows; the one starting at 100 would need a
        // reading five gaps on, so it is dropped.
        assertEquals(2, t.getRowCount()); // 0-50 and 50-100 minutes; 100, 110 and 115 stay open
        assertEquals(50 * MINUTE, ((Date) t.get(1, BoxPlotTable.STARTTIME)).getTime());
        assertEquals(100 * MINUTE, ((Date) t.get(1, BoxPlotTable.ENDTIME)).getTime());
        // The second window holds the values 6 to 10.
        assertEquals(8, t.getDouble(1, BoxPlotTable.MEDIAN), 0); // 6..10
    }

    @Test
    public void aBoxPlotHoldsItsWindowsQuartilesAndExtremes() {
        // The first window holds 50, 10, 30, 20 and 40; sorted 10 to 50, the median is the third,
        // the quartiles the second and fourth.
        BoxPlotTable t = boxPlots(50, 10, 30, 20, 40, 1, 1, 1, 1, 1, 1, 1, 1).getBoxPlotTable();
        assertEquals("median", 30, t.getDouble(0, BoxPlotTable.MEDIAN), 0);
        assertEquals("lower quartile", 20, t.getDouble(0, BoxPlotTable.QUARTILE25), 0);
        assertEquals("upper quartile", 40, t.getDouble(0, BoxPlotTable.QUARTILE75), 0);
        assertEquals("minimum", 10, t.getDouble(0, BoxPlotTable.MINIMUM), 0);
        assertEquals("maximum", 50, t.getDouble(0, BoxPlotTable.MAXIMUM), 0);
    }

    @Test
    public void aWindowOfFourValuesAveragesTheMiddlePairsForItsQuartiles() {
        // every fifth reading comes in the same minute as the one before, so the first window holds four
        long[] minutes = {0, 10, 20, 30, 40, 40, 50, 60, 70, 80, 80};
        DataPointGraph series = new DataPointGraph();
        DataPoint last = null;
        for (int i = 0; i < minutes.length; i++) {
            // The first four readings carry 40, 30, 20 and 10; the rest carry 1.
            DataPoint p = series.addDataPoint(i < 4 ? 40 - 10 * i : 1, new Date(minutes[i] * MINUTE), true);
            if (last != null) series.connectPoints(last, p);
            last = p;
        }
        BoxPlotFactory factory = new BoxPlotFactory();
        factory.setDataGraph(series);
        BoxPlotTable t = factory.getBoxPlotTable();
        // The fifth gap ends at the reading at minute 40, so the window ends there and the reading
        // at minute 40 falls outside it.
        assertEquals(40 * MINUTE, ((Date) t.get(0, BoxPlotTable.ENDTIME)).getTime());
        // Sorted 10, 20, 30, 40: the lower quartile averages 10 and 20, the median 20 and 30, the
        // upper 30 and 40.
        assertEquals("lower quartile", 15, t.getDouble(0, BoxPlotTable.QUARTILE25), 0);
        assertEquals("median", 25, t.getDouble(0, BoxPlotTable.MEDIAN), 0);
        assertEquals("upper quartile", 35, t.getDouble(0, BoxPlotTable.QUARTILE75), 0);
    }
}
