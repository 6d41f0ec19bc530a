package at.ac.tuwien.cs.timevis.prefuse;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;

import java.util.Date;
import java.util.Iterator;

import prefuse.action.layout.Layout;
import prefuse.visual.VisualItem;

/**
 * Places every item of a group horizontally at the pixel its date field has on a time scale.
 * Items without a date are left where they are, and nothing happens until a scale is set.
 */
public class TimeLayout extends Layout {

	private final String dateField;
	private AdvancedTimeScale timeScale;

	/**
	 * @param group the group of items to lay out
	 * @param dateField the field holding each item's date
	 * @param timeScale the scale that maps dates to pixels, may be null and set later
	 */
	public TimeLayout(String group, String dateField, AdvancedTimeScale timeScale) {
		super(group);
		this.dateField = dateField;
		this.timeScale = timeScale;
	}

	public void setTimeScale(AdvancedTimeScale timeScale) {
		this.timeScale = timeScale;
	}

	public AdvancedTimeScale getTimeScale() {
		return timeScale;
	}

	public void run(double frac) {
		// Without a scale the items keep their positions.
		if (timeScale == null) {
			return;
		}
		Iterator<?> items = m_vis.items(m_group);
		while (items.hasNext()) {
			VisualItem item = (VisualItem) items.next();
			// The date field must hold a Date or null.
			Date date = (Date) item.get(dateField);
			if (date != null) {
				layoutItem(item, date);
			}
		}
	}

	/**
	 * Sets the item's x to the pixel of its date; subclasses may place more.
	 */
	protected void layoutItem(VisualItem item, Date date) {
		// getPixelForDate rounds to whole pixels.
		setX(item, null, timeScale.getPixelForDate(date.getTime()));
	}
}
