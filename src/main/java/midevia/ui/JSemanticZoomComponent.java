/*
 * Swing panel that puts a DataDisplay over a DataVisualization and rebuilds the visualization's
 * named groups whenever a data graph is set. setModel clears the old groups, fills box plots from
 * a box-plot factory and the graph, life lines, intervals and labels from either a step-chart or
 * interpolation factory, then sets range, unit and size. Animation is switched off during the
 * rebuild and restored afterwards. The time scale is passed to both the visualization and the
 * display.
 */
package midevia.ui;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

import prefuse.data.Graph;

import midevia.model.BoxPlotFactory;
import midevia.model.InterpolationQualitativeFactory;
import midevia.model.QualitativeAreaManager;
import midevia.model.QualitativeFactory;
import midevia.model.StepChartQualitativeFactory;
import midevia.prefuse.DataDisplay;
import midevia.prefuse.DataVisualization;
import midevia.prefuse.model.DataPointGraph;

public class JSemanticZoomComponent extends JPanel {
	private static final long serialVersionUID = 1L;
	private DataDisplay dataDisplay;
	private DataVisualization dataVisualization;
	private Graph model;

	/**
	 * Created lazily by getQualitativeAreaManager; setModel passes it to the factory and calls
	 * getUnit on it, so it must be obtained before a model is set.
	 */
	private QualitativeAreaManager qam;

	/**
	 * Replaced on every setModel according to the stepchart flag.
	 */
	private QualitativeFactory qf = new InterpolationQualitativeFactory();

	private BoxPlotFactory bpf = new BoxPlotFactory();

	private boolean stepchart = false;

	public JSemanticZoomComponent() {
		this(new DataVisualization());
	}

	public JSemanticZoomComponent(DataVisualization vis) {
		setLayout(new BorderLayout());

		dataVisualization = vis;
		dataDisplay = new DataDisplay(dataVisualization);
		add(dataDisplay, BorderLayout.CENTER);
		// Fixes the preferred height at 40 px; the width is the current width, which is 0 before
		// any layout.
		setPreferredSize(new Dimension(getWidth(), 40));
	}

	public DataDisplay getDataDisplay() {
		return dataDisplay;
	}

	public QualitativeAreaManager getQualitativeAreaManager() {
		if (qam == null) {
			qam = new QualitativeAreaManager();
		}
		return qam;
	}

	public void setAnimation(boolean enabled) {
		getDataDisplay().getDataVisualization().setAnimation(enabled);
	}

	/**
	 * Rebuilds every group from the current model, once one is set, so the new chart kind takes
	 * effect at once.
	 */
	public void setStepChart(boolean step) {
		stepchart = step;
		if (model != null)
			setModel(model);
	}

	public void setModel(final Graph dpg) {
		model = dpg;
		// The animation setting is saved so the rebuild is not animated, then restored as the last
		// step.
		boolean buffer = dataVisualization.getAnimation();
		dataVisualization.setAnimation(false);
		dataDisplay.setLoaded(false);
		// Groups are removed first so that adding them again below replaces the old content.
		resetVisualization();

		// The graph is cast to DataPointGraph here and below; a Graph of another type fails with
		// ClassCastException.
		bpf.setDataGraph((DataPointGraph) model);
		dataVisualization.add("boxplots", bpf.getBoxPlotTable());
		dataDisplay.setSmallestGap(bpf.getSmallestGap());

		if (stepchart) {
			qf = new StepChartQualitativeFactory();
		} else {
			qf = new InterpolationQualitativeFactory();
		}

		qf.setDataGraph((DataPointGraph) model);
		qf.setQualitativeAreaManager(qam);
		dataVisualization.add("graph", qf.getColoredGraph());

		// The same colored graph is added under a second group name.
		dataVisualization.add("plaingraph", qf.getColoredGraph());

		dataVisualization.add("lifelines", qf.getLifeLines());

		dataVisualization.add("intervals", qf.getIntervals());

		dataVisualization.add("textlabels", qf.getTextLabels());

		dataVisualization.add("axislabels", qf.getAxisLabels());

		dataVisualization.setRange(qf.getRangeModel());

		dataDisplay.setModel((DataPointGraph) model);

		dataDisplay.setUnit(qam.getUnit());

		// Status is reset and the display marked loaded only after all groups and the range are in
		// place.
		dataVisualization.resetStatus();
		getDataDisplay().setEnabled(true);
		getDataDisplay().setLoaded(true);
		getDataDisplay().checkSize();
		dataVisualization.setAnimation(buffer);

	}

	public Graph getModel() {
		return model;
	}

	public void setTimeScale(AdvancedTimeScale timeScale) {
		dataVisualization.setTimeScale(timeScale);
		dataDisplay.setTimeScale(timeScale);
	}

	public AdvancedTimeScale getTimeScale() {
		return dataDisplay.getTimeScale();
	}

	private void resetVisualization() {
		dataVisualization.removeGroup("graph");
		dataVisualization.removeGroup("lifelines");
		dataVisualization.removeGroup("transitions");
		dataVisualization.removeGroup("axislabels");
		dataVisualization.removeGroup("plaingraph");
		dataVisualization.removeGroup("intervals");
		dataVisualization.removeGroup("textlabels");
		dataVisualization.removeGroup("boxplots");
	}

}
