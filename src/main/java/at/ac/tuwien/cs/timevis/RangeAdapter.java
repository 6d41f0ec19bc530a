package at.ac.tuwien.cs.timevis;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A range model between two time scales: minimum to maximum stands for the visible interval of
 * the full scale, value to value + extent for the interval of the detail scale, counted in
 * millionths of the full interval. Setting the model moves the detail scale; a change of the
 * full scale only moves the model's numbers.
 */
public class RangeAdapter implements BoundedRangeModel {

	/** The number of model units the full interval is divided into. */
	public static final int RESOLUTION = 1000000;

	private final AdvancedTimeScale full;
	private final AdvancedTimeScale detail;
	private boolean valueIsAdjusting = false;
	private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

	public RangeAdapter(AdvancedTimeScale full, AdvancedTimeScale detail) {
		this.full = full;
		this.detail = detail;
		// One listener passes on the changes of both scales as changes of this model.
		ChangeListener forward = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fireStateChanged();
			}
		};
		full.addChangeListener(forward);
		detail.addChangeListener(forward);
	}

	/**
	 * Shows the full interval in the detail scale.
	 */
	public void maximize() {
		detail.changeInterval(full.getStartDate(), full.getEndDate());
	}

	/**
	 * @return the scale whose interval the range stands for
	 */
	public AdvancedTimeScale getDetailScale() {
		return detail;
	}

	private double getFullLength() {
		// At least 1 ms, so an empty full interval does not divide by zero.
		return Math.max(1, full.endDate - full.startDate);
	}

	private int toUnits(double millis) {
		// With a 10 day full interval, a detail start 2.5 days in gives 250,000 units.
		return (int) Math.round(millis / getFullLength() * RESOLUTION);
	}

	public int getValue() {
		return toUnits(detail.startDate - full.startDate);
	}

	public int getExtent() {
		return toUnits(detail.endDate - detail.startDate);
	}

	/**
	 * Usually 0; lower when the detail interval begins before the full one.
	 */
	public int getMinimum() {
		return Math.min(0, getValue());
	}

	/**
	 * Usually RESOLUTION; higher when the detail interval ends after the full one.
	 */
	public int getMaximum() {
		return Math.max(RESOLUTION, getValue() + getExtent());
	}

	public void setValue(int newValue) {
		// The extent is kept; the bounds passed are ignored by setRangeProperties.
		setRangeProperties(newValue, getExtent(), getMinimum(), getMaximum(), valueIsAdjusting);
	}

	public void setExtent(int newExtent) {
		setRangeProperties(getValue(), newExtent, getMinimum(), getMaximum(), valueIsAdjusting);
	}

	/**
	 * The bounds follow the full scale and cannot be set.
	 */
	public void setMinimum(int newMinimum) {
	}

	public void setMaximum(int newMaximum) {
	}

	public boolean getValueIsAdjusting() {
		return valueIsAdjusting;
	}

	public void setValueIsAdjusting(boolean b) {
		valueIsAdjusting = b;
		// Fires even though the scales are unchanged, so listeners learn that an adjustment has
		// ended.
		fireStateChanged();
	}

	/**
	 * Moves the detail scale to the range value to value + extent, kept within the bounds. The
	 * minimum and maximum given are ignored.
	 */
	public void setRangeProperties(int value, int extent, int min, int max, boolean adjusting) {
		valueIsAdjusting = adjusting;
		// The extent is clamped to between 1 and the bounds' width before the value, since the
		// value's upper limit depends on it.
		extent = Math.max(1, Math.min(extent, getMaximum() - getMinimum()));
		// The bounds are taken from the detail interval before it moves, so they widen to include
		// a detail interval that already lies outside the full one.
		value = Math.max(getMinimum(), Math.min(value, getMaximum() - extent));
		// Value 250,000 on a 10 day full interval starts the detail 2.5 days after the full start.
		double start = full.startDate + (double) value / RESOLUTION * getFullLength();
		double end = start + (double) extent / RESOLUTION * getFullLength();
		// The detail scale fires its change, and the forwarding listener turns it into this
		// model's event, so none is fired here.
		detail.setInterval(start, end);
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	private void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : new ArrayList<ChangeListener>(listeners)) {
			listener.stateChanged(event);
		}
	}
}
