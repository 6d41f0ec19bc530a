package at.ac.tuwien.cs.timevis.prefuse.control;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;
import at.ac.tuwien.cs.timevis.RangeAdapter;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import prefuse.Display;
import prefuse.controls.ControlAdapter;
import prefuse.visual.VisualItem;

/**
 * Moves the range model by dragging with the left mouse button, so the content follows the
 * mouse: dragging to the right shows earlier dates.
 */
public class RangePanControl extends ControlAdapter {

	private RangeAdapter rangeModel;
	/** Whether a left button drag is going on. */
	private boolean panning = false;
	/** The x where the drag started, in display coordinates. */
	private int startX;
	/** The model value when the drag started. */
	private int startValue;
	/** Model units per pixel in the detail interval when the drag started. */
	private double unitsPerPixel;

	public void setRangeModel(RangeAdapter rangeModel) {
		this.rangeModel = rangeModel;
	}

	public void itemPressed(VisualItem item, MouseEvent e) {
		// Item events are passed on, so a drag that starts on an item pans as well.
		mousePressed(e);
	}

	public void itemDragged(VisualItem item, MouseEvent e) {
		mouseDragged(e);
	}

	public void itemReleased(VisualItem item, MouseEvent e) {
		mouseReleased(e);
	}

	/**
	 * Remembers the start of the drag and how many model units a pixel is worth.
	 */
	public void mousePressed(MouseEvent e) {
		// Cleared first, so a press of another button, or one that cannot pan, ends any earlier
		// drag.
		panning = false;
		if (rangeModel == null || !SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		AdvancedTimeScale timeScale = rangeModel.getDetailScale();
		// the detail interval's width in pixels, which leaves out the fisheye edges
		int width = timeScale.getPixelForDate(timeScale.getEndDate())
				- timeScale.getPixelForDate(timeScale.getStartDate());
		// An empty width would make the units per pixel infinite, so no drag starts.
		if (width <= 0) {
			return;
		}
		// An extent of 200,000 units across 800 pixels gives 250 units per pixel.
		unitsPerPixel = (double) rangeModel.getExtent() / width;
		startValue = rangeModel.getValue();
		startX = getX(e);
		panning = true;
	}

	public void mouseDragged(MouseEvent e) {
		if (!panning) {
			return;
		}
		int extent = rangeModel.getExtent();
		int min = rangeModel.getMinimum();
		int max = rangeModel.getMaximum();
		// Measured from the drag start rather than from the last event, so rounding does not add
		// up; moving right lowers the value.
		int value = startValue - (int) Math.round((getX(e) - startX) * unitsPerPixel);
		value = Math.max(min, Math.min(value, max - extent));
		// Marked as adjusting while the drag goes on.
		rangeModel.setRangeProperties(value, extent, min, max, true);
	}

	public void mouseReleased(MouseEvent e) {
		if (panning) {
			panning = false;
			// Cleared only if still set, so no extra change event fires.
			if (rangeModel.getValueIsAdjusting()) {
				rangeModel.setValueIsAdjusting(false);
			}
		}
	}

	private int getX(MouseEvent e) {
		// Absolute coordinates keep the distance independent of the display's own pan and zoom;
		// the cast assumes a prefuse Display.
		return (int) ((Display) e.getComponent()).getAbsoluteCoordinate(e.getPoint(), null).getX();
	}
}
