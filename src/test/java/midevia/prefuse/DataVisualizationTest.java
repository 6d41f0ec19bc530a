/*
 * Drives DataVisualization through its line representations on a small series loaded into a
 * JSemanticZoomComponent. What is on screen is read from the item groups that have visible items.
 * Each representation is named by the space-joined groups it should show, so one string comparison
 * checks both what appears and what stays hidden. With animation on, the test polls until the
 * actions listed in idle are no longer scheduled, and only then accepts the comparison.
 */
package midevia.prefuse;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;
import midevia.prefuse.model.DataPoint;
import midevia.prefuse.model.DataPointGraph;
import midevia.ui.JSemanticZoomComponent;
import prefuse.util.ColorLib;
import prefuse.visual.expression.VisiblePredicate;

public class DataVisualizationTest {
    private static final String LIFELINES = "lifelines";
    /**
     * These are expected results of shown(): visible group names, joined in the order shown()
     * checks them.
     */
    private static final String HYBRID = "graph.edges plaingraph.edges textlabels";
    private static final String PLAIN = "plaingraph.edges intervals";
    /** Every ordered pair of the three line representations, starting from life lines. */
    private static final String[] PATH = {HYBRID, PLAIN, LIFELINES, PLAIN, HYBRID, LIFELINES};

    private DataVisualization vis;

    @Before
    public void load() {
        JSemanticZoomComponent chart = new JSemanticZoomComponent();
        // The only band border is at 100. The readings alternate 80 and 120 hour by hour, so every
        // link crosses it.
        chart.getQualitativeAreaManager().setHighRange(ColorLib.color(Color.RED), 100);
        chart.setTimeScale(new AdvancedTimeScale());
        DataPointGraph series = new DataPointGraph();
        DataPoint last = null;
        for (int h = 0; h < 8; h++) {
            DataPoint p = series.addDataPoint(h % 2 == 0 ? 80 : 120, new Date(h * 3600000L), true);
            // Each reading is connected to the one before it, so the eight readings form a single
            // chain.
            if (last != null) series.connectPoints(last, p);
            last = p;
        }
        chart.setModel(series); // a chart 0 px high: colour-coded life lines
        vis = chart.getDataDisplay().getDataVisualization();
    }

    @Test
    public void withoutAnimationEachSwitchShowsOnlyItsRepresentationAtOnce() {
        vis.setAnimation(false);
        for (String representation : PATH) {
            show(representation);
            assertEquals(representation, shown());
        }
    }

    @Test
    public void withAnimationEachSwitchEndsShowingOnlyItsRepresentation() throws Exception {
        for (String representation : PATH) {
            show(representation);
            // Each switch gets up to five seconds. A correct shown() counts only once idle() also
            // holds.
            long end = System.currentTimeMillis() + 5000;
            while (!idle() || !representation.equals(shown())) {
                assertTrue(representation + " after the fade, not " + shown(), System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void boxPlotsBlockTheOtherRepresentationsUntilLeft() {
        vis.setAnimation(false);
        // Box plots take over. The three show calls that follow must change nothing while they are
        // on.
        vis.showBoxPlots(true);
        assertEquals("boxplots", shown());
        vis.showHybrid();
        vis.showPlainLineDiagram();
        vis.showHeightCodedLifeLines();
        assertEquals("boxplots", shown());
        vis.showBoxPlots(false);
        // Turning box plots off leaves nothing visible. A representation appears again only when
        // one is chosen.
        assertEquals("", shown());
        vis.showPlainLineDiagram();
        assertEquals(PLAIN, shown());
    }

    @Test
    public void aDisplayMadeWithoutAVisualizationShowsItsOwn() {
        // With a null visualization passed in, the display's own visualization is the same object
        // that getDataVisualization returns.
        DataDisplay display = new DataDisplay(null);
        assertSame(display.getDataVisualization(), display.getVisualization());
    }

    @Test
    public void theChartKindCanBeChosenBeforeASeriesIsSet() {
        JSemanticZoomComponent chart = new JSemanticZoomComponent();
        // The chart kind can be set with no model, and getModel stays null afterwards.
        chart.setStepChart(true);
        assertNull(chart.getModel());
    }

    private void show(String representation) {
        if (representation.equals(LIFELINES)) {
            vis.showColorCodedLifeLines();
        } else if (representation.equals(HYBRID)) {
            vis.showHybrid();
        } else {
            vis.showPlainLineDiagram();
        }
    }

    private String shown() {
        StringBuilder s = new StringBuilder();
        // Data point nodes and axis labels are not checked, so they never appear in the result.
        for (String g : new String[] {LIFELINES, "graph.edges", "plaingraph.edges", "intervals", "textlabels",
                "boxplots"}) {
            if (vis.items(g, VisiblePredicate.TRUE).hasNext()) s.append(' ').append(g);
        }
        return s.toString().trim();
    }

    private boolean idle() {
        // A switch counts as finished only when none of these named actions is still scheduled.
        for (String a : new String[] {"layout", "lllayout", "transitionslayout", "fade_out_ll", "fade_in_plain",
                "hide_quality_edge", "hide_plain_edge"}) {
            if (vis.getAction(a).isScheduled()) return false;
        }
        return true;
    }
}
