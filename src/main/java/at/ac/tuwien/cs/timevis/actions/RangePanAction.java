package at.ac.tuwien.cs.timevis.actions;

import at.ac.tuwien.cs.timevis.RangeAdapter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Moves the range of a RangeAdapter by a percent of its extent, a negative percent toward
 * earlier dates, within the model's minimum and maximum.
 */
@SuppressWarnings("serial")
public class RangePanAction extends AbstractAction {

	private final double percent;
	private RangeAdapter rangeModel;

	public RangePanAction(double percent) {
		this.percent = percent;
		putValue(Action.NAME, percent < 0 ? "Pan Left" : "Pan Right");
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
		int extent = rangeModel.getExtent();
		// Rounded away from zero and at least one unit, so that small steps still move.
		long step = Math.max(1, (long) Math.ceil(extent * Math.abs(percent) / 100));
		// The sign of percent picks the direction, the step its size.
		long value = rangeModel.getValue() + (percent < 0 ? -step : step);
		// With bounds 0 to 1,000,000 and extent 200,000, the value stays between 0 and 800,000.
		value = Math.max(min, Math.min(value, max - extent));
		// Not adjusting, so listeners treat the move as finished.
		rangeModel.setRangeProperties((int) value, extent, min, max, false);
	}
}
