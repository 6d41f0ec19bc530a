/*
 * Checks how QualitativeAreaManager sorts values into bands and which border it reports between
 * two values. The bands come from a default range plus high and low ranges added outward from it.
 * Both tests start from the same five-band setup that glucoseBands builds.
 */
package midevia.model;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

import prefuse.util.ColorLib;

public class QualitativeAreaManagerTest {

    /** The bands TalveRel sets up, in the same order. */
    private static QualitativeAreaManager glucoseBands() {
        // High ranges are added upward from 105 and low ranges downward from 70, each one beyond
        // the one before.
        QualitativeAreaManager bands = new QualitativeAreaManager();
        bands.setDefaultRange(ColorLib.color(Color.GREEN), "70-105");
        bands.setHighRange(ColorLib.color(Color.YELLOW), 105, "<240");
        bands.setHighRange(ColorLib.color(Color.RED), 240, ">240");
        bands.setLowRange(ColorLib.color(Color.ORANGE), 70, "50-70");
        bands.setLowRange(ColorLib.color(Color.RED), 50, "<50");
        return bands;
    }

    @Test
    public void aValueFallsInTheOneBandWhoseBordersHoldIt() {
        QualitativeAreaManager bands = glucoseBands();
        // Low borders fall in the band below them: 50 gives "<50" and 70 gives "50-70". High
        // borders fall in the band above them: 105 gives "<240" and 240 gives ">240". The values
        // ±1e6 show that both outer bands have no end.
        double[] values = {-1e6, 50, 50.1, 70, 70.1, 104.9, 105, 239.9, 240, 1e6};
        String[] expected = {"<50", "<50", "50-70", "50-70", "70-105", "70-105", "<240", "<240", ">240", ">240"};
        for (int i = 0; i < values.length; i++) {
            assertEquals("value " + values[i], expected[i], bands.getDescription(values[i]));
        }
    }

    @Test
    public void theBorderBetweenTwoValuesIsTheLowerOnesBandEnd() {
        QualitativeAreaManager bands = glucoseBands();
        // The argument order does not matter: 60 and 90 give 70 either way.
        assertEquals(70, bands.getBorderForValues(60, 90), 0);
        assertEquals(70, bands.getBorderForValues(90, 60), 0);
        // 90 and 300 are three bands apart, yet the result is still the end of the lower value's
        // band, 105.
        assertEquals(105, bands.getBorderForValues(90, 300), 0);
        assertEquals("same band: its start", 70, bands.getBorderForValues(80, 90), 0);
    }
}
