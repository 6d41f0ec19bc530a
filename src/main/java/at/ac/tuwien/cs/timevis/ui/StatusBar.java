package at.ac.tuwien.cs.timevis.ui;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;
import at.ac.tuwien.cs.timevis.TimeScale;
import at.ac.tuwien.cs.timevis.TimeUnit;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A one-line status bar that shows the visible interval of a time scale and the time unit in
 * use, updated on every change of the scale.
 */
public class StatusBar extends JLabel {

	private TimeScale timeScale;
	/**
	 * One listener instance, so the very object added can be removed from the old scale.
	 */
	private final ChangeListener changeHandler = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			update();
		}
	};

	/**
	 * Replaces the scale shown and updates the text at once.
	 */
	public void setTimeScale(TimeScale timeScale) {
		// Unhooked first, so a replaced scale no longer rewrites this bar.
		if (this.timeScale != null) {
			this.timeScale.removeChangeListener(changeHandler);
		}
		this.timeScale = timeScale;
		if (timeScale != null) {
			timeScale.addChangeListener(changeHandler);
		}
		update();
	}

	/**
	 * Shows the start date, the end date if the scale has one, and the unit, all at the
	 * granularity of the current unit.
	 */
	private void update() {
		if (timeScale == null) {
			// A space rather than empty text keeps the label one line high.
			setText(" ");
			return;
		}
		TimeUnit unit = timeScale.getTimeUnit();
		DateFormat format = unit.getFullFormat();
		StringBuilder text = new StringBuilder();
		text.append(format.format(new Date(timeScale.getStartDate())));
		// Only an AdvancedTimeScale has an end date; other scales show the start alone.
		if (timeScale instanceof AdvancedTimeScale) {
			text.append(" \u2013 ");
			text.append(format.format(new Date(((AdvancedTimeScale) timeScale).getEndDate())));
		}
		text.append("    Unit: ").append(getUnitName(unit));
		setText(text.toString());
	}

	/**
	 * @return the unit as an amount and a field name, e.g. "15 minutes"
	 */
	private static String getUnitName(TimeUnit unit) {
		String name;
		switch (unit.getField()) {
		case Calendar.SECOND:
			name = "second";
			break;
		case Calendar.MINUTE:
			name = "minute";
			break;
		case Calendar.HOUR_OF_DAY:
			name = "hour";
			break;
		case Calendar.DAY_OF_MONTH:
			name = "day";
			break;
		case Calendar.WEEK_OF_YEAR:
			name = "week";
			break;
		case Calendar.MONTH:
			name = "month";
			break;
		// Every other field, including Calendar.YEAR, is named year.
		default:
			name = "year";
		}
		// Example: amount 3 with HOUR_OF_DAY gives "3 hours"; amount 1 leaves the plural s off.
		return unit.getAmount() + " " + name + (unit.getAmount() == 1 ? "" : "s");
	}
}
