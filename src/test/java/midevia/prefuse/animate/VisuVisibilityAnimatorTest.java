/*
 * Runs VisuVisibilityAnimator directly on a two-row table. One item goes from hidden to shown, the
 * other the other way. The first step comes late, at fraction 0.02, and is followed by the final
 * step at fraction 1.
 */
package midevia.prefuse.animate;

import static org.junit.Assert.*;

import org.junit.Test;

import prefuse.Visualization;
import prefuse.data.Table;
import prefuse.visual.VisualItem;
import prefuse.visual.VisualTable;

public class VisuVisibilityAnimatorTest {

    @Test
    public void aFadeWhoseFirstStepComesLateStillShowsWhatFadesIn() {
        Visualization vis = new Visualization();
        Table rows = new Table();
        rows.addRows(2);
        VisualTable items = vis.addTable("items", rows);
        VisualItem in = items.getItem(0), out = items.getItem(1);
        // The item starts invisible, so only the animator can make it visible by the 0.02 step.
        in.setVisible(false);
        in.setStartVisible(false);
        in.setEndVisible(true);
        out.setStartVisible(true);
        out.setEndVisible(false);
        VisuVisibilityAnimator fade = new VisuVisibilityAnimator("items");
        fade.setVisualization(vis);
        fade.run(0.02); // the activity thread came late to the first step of the 500 ms fade
        assertTrue("fading in", in.isVisible());
        // At fraction 1 each item must be in its end-visible state.
        fade.run(1);
        assertTrue("faded in", in.isVisible());
        assertFalse("faded out", out.isVisible());
    }
}
