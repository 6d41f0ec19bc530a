package at.ac.tuwien.cs.timevis.prefuse;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;

import java.util.Date;

import prefuse.visual.VisualItem;

/**
 * Places every item of a group from the pixel of its start date, and stores the pixel of its
 * end date in the maxX field. Items without an end date keep their maxX value.
 */
public class IntervalLayout extends TimeLayout {

	private final String endField;
	private final String maxXField;

	public IntervalLayout(String group, String startField, String endField, String maxXField) {
		// Without a scale nothing is laid out until setTimeScale is called.
		this(group, startField, endField, maxXField, null);
	}

	public IntervalLayout(String group, String startField, String endField, String maxXField, AdvancedTimeScale timeScale) {
		super(group, startField, timeScale);
		this.endField = endField;
		this.maxXField = maxXField;
	}

	/**
	 * The maxX field is set after x, since setX also writes the end x field, which may be the
	 * maxX field.
	 */
	protected void layoutItem(VisualItem item, Date start) {
		super.layoutItem(item, start);
		// The end field must hold a Date or null.
		Date end = (Date) item.get(endField);
		if (end != null) {
			// Uses the same scale as the start, so on a fisheye scale bars reaching into the
			// compressed edges come out shorter.
			item.setDouble(maxXField, getTimeScale().getPixelForDate(end.getTime()));
		}
	}
}
