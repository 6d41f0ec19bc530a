/*
 * Checks that StepChartQualitativeFactory returns null from each tested getter while only one of
 * its two inputs is set, either the data graph or the qualitative area manager.
 */
package midevia.model;

import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

import midevia.prefuse.model.DataPointGraph;

public class StepChartQualitativeFactoryTest {

    @Test
    public void theResultsAreNullUntilBothTheGraphAndTheAreasAreSet() {
        StepChartQualitativeFactory graphOnly = new StepChartQualitativeFactory();
        DataPointGraph graph = new DataPointGraph();
        // The graph holds a reading, so the nulls that follow come with a non-empty graph.
        graph.addDataPoint(95, new Date(0), true);
        graphOnly.setDataGraph(graph);
        assertNull(graphOnly.getColoredGraph());
        assertNull(graphOnly.getLifeLines());
        StepChartQualitativeFactory areasOnly = new StepChartQualitativeFactory();
        areasOnly.setQualitativeAreaManager(new QualitativeAreaManager());
        // With only an empty area manager set, the interval, text label and axis label results
        // must be null as well.
        assertNull(areasOnly.getIntervals());
        assertNull(areasOnly.getTextLabels());
        assertNull(areasOnly.getAxisLabels());
    }
}
