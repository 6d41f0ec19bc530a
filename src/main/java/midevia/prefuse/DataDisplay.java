/*
 * Drives a prefuse display's horizontal pan and zoom from an AdvancedTimeScale, so panning and
 * zooming change the shown time interval instead of the view transform. Vertical scrolling is kept
 * separately in a bounded range model, whose value becomes the display's y translation. Time-scale
 * changes, the loaded flag, resizes and the display height together choose the drawing mode. They
 * switch between box plots, single data points and one of four line styles. setTimeScale should
 * run before anything relies on the scale, since the tracker and painter only receive it there.
 */
package midevia.prefuse;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;
import at.ac.tuwien.cs.timevis.ui.TimeScalePainter;

import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.util.Date;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import prefuse.Display;
import prefuse.controls.PanControl;
import prefuse.controls.ZoomControl;
import prefuse.data.Node;
import prefuse.util.display.ItemBoundsListener;
import prefuse.util.display.PaintListener;

import midevia.prefuse.control.DragAdapter;
import midevia.prefuse.model.DataPointGraph;
import midevia.ui.ExtendedMouseTracker;

/***
 * Display whose horizontal panning and zooming is driven by a time scale.
 */
public class DataDisplay extends Display {

	private TimeScalePainter timeScalePainter = new TimeScalePainter(this);
	private ExtendedMouseTracker mouseTracker;
	private boolean boxplots = false;
	private long m_gap;
	private AdvancedTimeScale timeScale;
	private DataPointGraph m_dpg;
	private ChangeHandler changeHandler = new ChangeHandler();
	private PanHandler panHandler = new PanHandler();
	private ResizeHandler resizeHandler = new ResizeHandler();
	private DefaultBoundedRangeModel verticalPanModel = new DefaultBoundedRangeModel();
	private DataVisualization dataVisualization;
	private String m_unit = "";
	private boolean loaded = false;

	public DataDisplay() {
		this(new DataVisualization());
	}

	public DataDisplay(DataVisualization vis) {
		super();
		if (vis == null)
			vis = new DataVisualization();
		setVisualization(vis);

		dataVisualization = vis;

		mouseTracker = new ExtendedMouseTracker(this, timeScale);

		addControlListener(new PanControl());
		addControlListener(new ZoomControl());
		addControlListener(new DragAdapter());
		addComponentListener(resizeHandler);
		
		addPaintListener(new PaintListener() {
			public void postPaint(Display d, Graphics2D g) {
				if (m_dpg == null) 
					mouseTracker.paintTimeAtPosition(g); 
				else
					mouseTracker.paintTimeandDataAtPosition(g,m_dpg,m_unit);
			}

			public void prePaint(Display d, Graphics2D g) {
				// The scale is painted in screen coordinates, so the display transform is undone
				// around the painter and then restored.
				g.transform(d.getInverseTransform());
				timeScalePainter.paint(g);
				g.transform(d.getTransform());

			}
		});

		addItemBoundsListener(new ItemBoundsListener() {
			public void itemBoundsChanged(Display d) {
				DataDisplay.this.revalidate();
				updateVerticalPanModel();
			}
		});

		verticalPanModel.addChangeListener(panHandler);

	}// end of constructor

	@Override
	public synchronized void pan(double dx, double dy) {
		panAbs(dx, dy);
	}

	@Override
	public synchronized void panAbs(double dx, double dy) {
		if (timeScale != null) {
			timeScale.pan((int) dx);
		}
	}

	@Override
	public synchronized void zoom(Point2D p, double scale) {
		zoomAbs(p, scale);
	}

	@Override
	public synchronized void zoomAbs(Point2D p, double scale) {
		if (timeScale != null) {
			timeScale.zoom(scale);
		}
	}

	public void setSmallestGap(long gap) {
		m_gap = gap;
	}

	public void setUnit(String unit) {
		m_unit = unit;
	}

	public String getUnit() {
		return m_unit;
	}

	/**
	 * The argument must be non-null because its methods are called directly; the old scale is
	 * detached first so it stops triggering ChangeHandler.
	 */
	public void setTimeScale(AdvancedTimeScale timeScale) {
		if (this.timeScale != null) {
			this.timeScale.removeChangeListener(changeHandler);
		}
		this.timeScale = timeScale;
		timeScale.setDisplayWidth(getWidth() - 1);
		timeScale.addChangeListener(changeHandler);
		timeScalePainter.setTimeScale(timeScale);
		mouseTracker.setTimeScale(timeScale);
		
	}

	public AdvancedTimeScale getTimeScale() {
		return timeScale;
	}

	public DataVisualization getDataVisualization() {
		return dataVisualization;
	}

	/**
	 * The root's occurrenceTime is taken as the start and the node at the end of the first-child
	 * chain as the end, so this depends on the spanning tree running in time order along first
	 * children.
	 */
	public void fitDataPoints() {
		if (timeScale == null || dataVisualization.getGraph() == null)
			return;
		Node child = dataVisualization.getGraph().getSpanningTree()
				.getRoot();
		Date startDate = (Date) child.get("occurrenceTime");
		while (child.getFirstChild() != null)
			child = child.getFirstChild();
		Date endDate = (Date) child.get("occurrenceTime");
		timeScale.changeInterval(startDate.getTime(), endDate.getTime());
	}

	public void setModel(DataPointGraph dpg) {
		m_dpg = dpg;
	}

	/**
	 * The range spans the preferred height while the visible window is the current height, so
	 * scrolling covers the part that does not fit.
	 */
	private void updateVerticalPanModel() {
		verticalPanModel.setMaximum((int) getPreferredSize().getHeight());
		verticalPanModel.setExtent(this.getHeight());
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
		if (loaded) {
			// A new model leaves box plot mode; the scale's change handler picks it again.
			if (boxplots) {
				dataVisualization.showBoxPlots(false);
				boxplots = false;
			}
			checkSize();
			if (timeScale != null) {
				// Called directly to reapply the box plot and data point choice for the current
				// scale without waiting for a scale change.
				changeHandler.stateChanged(null);
			}
		}
	}

	public void checkSize() {
		// Bands by pixel height: 0–20 colour-coded, 21–40 height-coded, 41–100 hybrid, 101 and
		// above plain line diagram; for example a height of 30 selects height-coded life lines.
		if (getBounds().height < 21) {
			dataVisualization.showColorCodedLifeLines();
		} else if (getBounds().height < 41) {
			dataVisualization.showHeightCodedLifeLines();
		} else if (getBounds().height < 101) {
			dataVisualization.showHybrid();
		} else {
			dataVisualization.showPlainLineDiagram();
		}
	}

	// -- inner classes -----------------------------------------------------------------

	class ChangeHandler implements ChangeListener {

		public void stateChanged(ChangeEvent e) {
			if (loaded) {
				 // With m_gap 1000, 1000 ms per pixel or more shows box plots, and 500 ms per
				 // pixel returns to the line mode chosen by checkSize.
				 if (timeScale.getMillisPerPixel() >= m_gap) {
					 if (!boxplots) {
					 dataVisualization.showBoxPlots(true);
					 boxplots = true;
					 }
				 } else {
					 if (boxplots) {
					 dataVisualization.showBoxPlots(false);
						boolean buffer = dataVisualization.getAnimation();
						// Animation is switched off only while the line mode is restored, then put
						// back to its previous setting.
						dataVisualization.setAnimation(false);
						checkSize();
						dataVisualization.setAnimation(buffer);
					 	boxplots = false;
					 }
				 }
				 	
				// With m_gap 1000 the limit is 100 ms per pixel; below it, points appear only when
				// taller than 40 pixels, otherwise their visibility is left unchanged.
				if (timeScale.getMillisPerPixel() < m_gap / 10 && getBounds().height > 40) {
					dataVisualization.showDataPoints(true);
				}
				if (timeScale.getMillisPerPixel() >= m_gap / 10) {
					dataVisualization.showDataPoints(false);
				}
				// The grid lines move with the scale, so the whole display is drawn again.
				damageReport();
				((DataVisualization) getVisualization()).runLayout();
			}
		}
	}// end of inner class ChangeHandler

	class PanHandler implements ChangeListener {
		public synchronized void stateChanged(ChangeEvent e) {
			damageReport();
			// The transform is rebuilt as a pure translation that keeps the x offset and uses the
			// negated pan value for y, so scrolling down moves content up.
			m_transform.setToTranslation(m_transform.getTranslateX(),
					-verticalPanModel.getValue());
			try {
				m_itransform = m_transform.createInverse();
			} catch (Exception ex) {
			}

			if (loaded) {
				((DataVisualization) getVisualization()).runLayout();
			}

			repaint();
		}
	}// end of inner class PanHandler

	class ResizeHandler extends ComponentAdapter {
		public void componentResized(ComponentEvent e) {
			if (timeScale != null) {
				// Same width-minus-one convention as setTimeScale, keeping the scale's pixel
				// mapping matched to the component.
				timeScale.setDisplayWidth(getWidth() - 1);
				if (loaded) {
					checkSize();
				}
			}
			updateVerticalPanModel();
		}
	}// end of inner class ResizeHandler
}
