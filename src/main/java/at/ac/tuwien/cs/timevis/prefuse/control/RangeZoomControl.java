package at.ac.tuwien.cs.timevis.prefuse.control;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;
import at.ac.tuwien.cs.timevis.RangeAdapter;

import java.awt.event.MouseWheelEvent;

import prefuse.Display;
import prefuse.controls.ControlAdapter;
import prefuse.visual.VisualItem;

/**
 * Zooms the range model with the mouse wheel about the mouse position, so the date under the
 * mouse stays under it. Turning the wheel away from the user narrows the range.
 */
public class RangeZoomControl extends ControlAdapter {

	/** Each notch of the wheel widens the range by this factor, or narrows it by its inverse. */
	private static final double ZOOM_FACTOR = 1.2;

	private RangeAdapter rangeModel;

	public void setTimeScale(RangeAdapter rangeModel) {
		this.rangeModel = rangeModel;
	}

	public void itemWheelMoved(VisualItem item, MouseWheelEvent e) {
		mouseWheelMoved(e);
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		if (rangeModel == null) {
			return;
		}
		Display display = (Display) e.getComponent();
		AdvancedTimeScale timeScale = rangeModel.getDetailScale();
		double length = timeScale.getEndDate() - timeScale.getStartDate();
		int value = rangeModel.getValue();
		int extent = rangeModel.getExtent();
		// An empty interval or extent would make the divisions below meaningless or zero, so the
		// wheel does nothing then.
		if (length <= 0 || extent <= 0) {
			return;
		}
		int min = rangeModel.getMinimum();
		int max = rangeModel.getMaximum();

		// the model units at the mouse, counted linearly from the detail interval
		int x = (int) display.getAbsoluteCoordinate(e.getPoint(), null).getX();
		double date = timeScale.getDateAtPixel(x);
		// Example: value 400, extent 200, the date a quarter into the detail interval gives mouse
		// 450.
		double mouse = value + (date - timeScale.getStartDate()) / length * extent;

		// A negative rotation, the wheel turned away, gives a factor below 1: one notch is 1/1.2 ≈
		// 0.833, so extent 200 becomes 167.
		double factor = Math.pow(ZOOM_FACTOR, e.getWheelRotation());
		int newExtent = (int) Math.round(extent * factor);
		// make sure every notch changes a small extent
		if (factor > 1) {
			newExtent = Math.max(newExtent, extent + 1);
		} else if (factor < 1) {
			newExtent = Math.min(newExtent, extent - 1);
		}
		// The extent stays at least 1, so the next line never divides by a zero extent, and never
		// exceeds the whole model.
		newExtent = Math.max(1, Math.min(newExtent, max - min));
		double scale = (double) newExtent / extent;
		// Keeps the mouse's unit at the same fraction of the range: value 400, mouse 500, scale
		// 0.5 gives 450.
		int newValue = (int) Math.round(mouse - (mouse - value) * scale);
		// Near the model's ends this clamp wins, and the date under the mouse then moves.
		newValue = Math.max(min, Math.min(newValue, max - newExtent));
		rangeModel.setRangeProperties(newValue, newExtent, min, max, false);
	}
}
