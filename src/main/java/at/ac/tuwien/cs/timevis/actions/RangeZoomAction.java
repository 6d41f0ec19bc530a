package at.ac.tuwien.cs.timevis.actions;

import at.ac.tuwien.cs.timevis.RangeAdapter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Zooms the range of a RangeAdapter: a positive percent narrows the range by that percent of its
 * extent on each side, a negative one widens it, within the model's minimum and maximum.
 */
@SuppressWarnings("serial")
public class RangeZoomAction extends AbstractAction {

	private final int percent;
	private RangeAdapter rangeModel;

	public RangeZoomAction(int percent) {
		this.percent = percent;
		putValue(Action.NAME, percent >= 0 ? "Zoom In" : "Zoom Out");
	}

	public void setRangeModel(RangeAdapter rangeModel) {
		this.rangeModel = rangeModel;
	}

	/**
	 * Does nothing until a range model has been set.
	 */
	public void actionPerformed(ActionEvent e) {
		if (rangeModel == null || percent == 0) {
			return;
		}
		int min = rangeModel.getMinimum();
		int max = rangeModel.getMaximum();
		long start = rangeModel.getValue();
		long end = start + rangeModel.getExtent();
		// Rounded away from zero and at least one unit, so that small steps still zoom.
		long step = Math.max(1, (long) Math.ceil((end - start) * Math.abs(percent) / 100.0));
		if (percent > 0) {
			// Keeps at least one unit, centred on the old range.
			long extent = Math.max(1, end - start - 2 * step);
			// A range 0 to 1000 at 10 percent gives a step of 100, an extent of 800, and the range
			// 100 to 900.
			start += (end - start - extent) / 2;
			end = start + extent;
		} else {
			// Each side stops at its bound on its own, so near a bound the range only grows on the
			// other side.
			start = Math.max(min, start - step);
			end = Math.min(max, end + step);
		}
		rangeModel.setRangeProperties((int) start, (int) (end - start), min, max, false);
	}
}
