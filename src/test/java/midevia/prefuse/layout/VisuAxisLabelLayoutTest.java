/*
 * Lays out two axis labels, 50-70 and 70-100, with VisuAxisLabelLayout in a 100 by 100 box. It
 * checks where the lowest label goes when no range model supplies the value range, so the range
 * comes from the labels' own ends.
 */
package midevia.prefuse.layout;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Rectangle2D;

import org.junit.Test;

import midevia.prefuse.model.AxisLabelTable;
import prefuse.Visualization;
import prefuse.visual.VisualItem;

public class VisuAxisLabelLayoutTest {

    @Test
    public void withoutARangeModelTheLowerEndsCountInTheRange() {
        AxisLabelTable labels = new AxisLabelTable();
        // This label's lower end, 50, is the smallest value, so it must map to the bottom edge.
        labels.addAxisLabel(0, 50, 70, true, false, "");
        labels.addAxisLabel(0, 70, 100, false, true, "");
        Visualization vis = new Visualization();
        vis.addTable("axislabels", labels);
        // The final argument, 1, is passed unchanged.
        VisuAxisLabelLayout layout = new VisuAxisLabelLayout("axislabels", AxisLabelTable.UPPER, AxisLabelTable.LOWER, 1);
        layout.setVisualization(vis);
        layout.setLayoutBounds(new Rectangle2D.Double(0, 0, 100, 100));
        layout.run(0);
        VisualItem lowest = vis.getVisualItem("axislabels", labels.getTuple(0));
        assertEquals(100, lowest.getInt(AxisLabelTable.MINY)); // 50 at the bottom edge
        assertEquals(60, lowest.getY(), 1e-9); // 70 two fifths up from 50 to 100
    }
}
