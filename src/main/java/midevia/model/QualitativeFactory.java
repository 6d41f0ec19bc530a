/*
 * Declares a producer that receives a DataPointGraph and a QualitativeAreaManager through its two
 * setters, and exposes a colored graph, life-line, axis-label, interval and text-label tables, and
 * a NumberRangeModel through its getters.
 */
package midevia.model;

import prefuse.data.query.NumberRangeModel;

import midevia.prefuse.model.AxisLabelTable;
import midevia.prefuse.model.DataPointGraph;
import midevia.prefuse.model.IntervalTable;
import midevia.prefuse.model.LifeLinesTable;
import midevia.prefuse.model.TextLabelTable;

/**
 * Represents one abstraction data point set.
 */

public interface QualitativeFactory
{
    
public void setDataGraph(DataPointGraph input);
public void setQualitativeAreaManager(QualitativeAreaManager qm);
public DataPointGraph getColoredGraph();
public LifeLinesTable getLifeLines();
public AxisLabelTable getAxisLabels();
public IntervalTable getIntervals();
public TextLabelTable getTextLabels();
public NumberRangeModel getRangeModel();
    
	
}
