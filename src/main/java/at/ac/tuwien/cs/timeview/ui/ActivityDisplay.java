/*
 * Prefuse display for the activity graph: a time scale drives the horizontal axis and a bounded
 * range model drives the vertical one. Pan and zoom go to the time scale, and each change to the
 * scale reruns the layout; vertical panning moves the range model, whose listener rewrites the
 * display transform. Resizes and item-bound changes keep the scale width and the model's maximum
 * and extent in step with the component and its content. The layout places nothing until a time
 * scale is set.
 */
package at.ac.tuwien.cs.timeview.ui;

import at.ac.tuwien.cs.timeview.model.Activity;
import at.ac.tuwien.cs.timeview.ui.control.ExpandedStateToggler;
import at.ac.tuwien.cs.timeview.ui.control.TooltipCreator;
import at.ac.tuwien.cs.timevis.AdvancedTimeScale;
import at.ac.tuwien.cs.timevis.ui.TimeScalePainter;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import midevia.ui.ExtendedMouseTracker;

import prefuse.Display;
import prefuse.util.display.ItemBoundsListener;
import prefuse.util.display.PaintListener;

public class ActivityDisplay extends Display {

	private TimeScalePainter timeScalePainter=new TimeScalePainter(this);
	private ChangeHandler changeHandler=new ChangeHandler();
	private PanHandler panHandler=new PanHandler();
	private ResizeHandler resizeHandler=new ResizeHandler();
	private DefaultBoundedRangeModel verticalPanModel=new DefaultBoundedRangeModel();
	private ExtendedMouseTracker mouseTracker;
	private AdvancedTimeScale timeScale;

	public ActivityDisplay() {
		this(null);
	}

	public ActivityDisplay(ActivityVisualization activityVisualization) {
		// A null argument is replaced by a fresh ActivityVisualization.
		setVisualization(activityVisualization!=null?activityVisualization:new ActivityVisualization());

		addControlListener(new ExpandedStateToggler(ActivityVisualization.ACTIVITY_NODES,"layout"));
		addControlListener(new TooltipCreator());

		// These settings apply to the shared ToolTipManager, so tooltips of every component show
		// at once and never time out.
		ToolTipManager.sharedInstance().registerComponent(this);
		ToolTipManager.sharedInstance().setInitialDelay(0);
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);

		setHighQuality(false);

		mouseTracker=new ExtendedMouseTracker(this, null);
		addComponentListener(resizeHandler);
		addPaintListener(new PaintListener() {

			public void postPaint(Display d, Graphics2D g) {
				mouseTracker.paintTimeAtPosition(g);
			}

			public void prePaint(Display d, Graphics2D g) {
				// Undoing the view transform paints the time scale in screen coordinates;
				// reapplying it restores the transform for the items painted afterwards.
				g.transform(d.getInverseTransform());
				timeScalePainter.paint(g);
				g.transform(d.getTransform());
			}
		});
		addItemBoundsListener(new ItemBoundsListener() {
			public void itemBoundsChanged(Display d) {
				revalidate();
				updateVerticalPanModel();
			}
		});
		verticalPanModel.addChangeListener(panHandler);
	}


	public void setTimeScale(AdvancedTimeScale newTimeScale) {
		// The old scale loses the listener, so only the current one triggers layouts; the width is
		// one less than the component, as in the resize handler.
		if (timeScale!=null) {
			timeScale.removeChangeListener(changeHandler);
		}
		timeScale=newTimeScale;
		timeScale.setDisplayWidth(getWidth()-1);
		timeScale.addChangeListener(changeHandler);
		getActivityVisualization().setTimeScale(timeScale);
		timeScalePainter.setTimeScale(timeScale);
		mouseTracker.setTimeScale(timeScale);
		getActivityVisualization().runLayout();
	}

	public AdvancedTimeScale getTimeScale() {
		return timeScale;
	}

	public synchronized void pan(double dx, double dy) {
		panAbs(dx,dy);
	}

	public synchronized void panAbs(double dx, double dy) {
		if (timeScale!=null) {
			// The horizontal delta is truncated to whole pixels; the vertical delta is subtracted
			// from the range model, which clamps it to its range.
			timeScale.pan((int) dx);
		}
		verticalPanModel.setValue((int)(verticalPanModel.getValue()-dy));
	}

	public synchronized void zoom(Point2D p, double scale) {
		zoomAbs(p,scale);
	}

	public synchronized void zoomAbs(Point2D p, double scale) {
		if (timeScale!=null) {
			// The anchor point is ignored, and the zoom is left entirely to the time scale.
			timeScale.zoom(scale);
		}
	}

	public void fitActivities() {
		if (timeScale!=null && getActivityVisualization().getGraph()!=null) {
			// Fits the scale to the real start and end of the spanning-tree root activity.
			Activity root=((ActivityNode)getActivityVisualization().getGraph().getSpanningTree().getRoot()).getActivity();
			timeScale.changeInterval(root.getRealStart().getTime(),root.getRealEnd().getTime());
		}
	}

	public Dimension getPreferredSize() {
		return new Dimension(getWidth(), (int) m_bounds.getHeight());
	}

	public DefaultBoundedRangeModel getVerticalPanModel() {
		return verticalPanModel;
	}

	private void updateVerticalPanModel() {
		// The maximum is the content height from the item bounds and the extent the visible
		// height, so panning stops when the content bottom reaches the view bottom.
		verticalPanModel.setMaximum((int)getPreferredSize().getHeight());
		verticalPanModel.setExtent(getHeight());
	}

	public ActivityVisualization getActivityVisualization() {
		return (ActivityVisualization) getVisualization();
	}

	class ChangeHandler implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// Every time-scale change reruns the full layout.
			getActivityVisualization().runLayout();
		}
	}

	class ResizeHandler extends ComponentAdapter {
		public void componentResized(ComponentEvent e) {

			if (timeScale!=null) {
				timeScale.setDisplayWidth(getWidth()-1);
			}
			updateVerticalPanModel();
		}
	}

	class PanHandler implements ChangeListener {

		public synchronized void stateChanged(ChangeEvent e) {
			damageReport();
			// Replaces the transform with a pure translation: the horizontal offset is kept and
			// the content shifts up by the pan value. The inverse is recomputed for mapping mouse
			// points.
			m_transform.setToTranslation(m_transform.getTranslateX(),-verticalPanModel.getValue());
			try {
	            m_itransform = m_transform.createInverse();
	        } catch (Exception e1) {
	        }
			repaint();
		}
	}
}
