package at.ac.tuwien.cs.timevis;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A linear time scale: pixel zero shows the start date, and every pixel further right shows
 * millisPerPixel milliseconds later.
 */
public class BasicTimeScale implements TimeScale {

	/** The date at pixel zero, kept as a double so repeated pans and zooms do not drift. */
	protected double startDate;
	/**
	 * One hour per pixel until an interval sets the scale.
	 */
	protected double millisPerPixel = 60 * 60 * 1000;
	private int minimumPixelPerUnit = 40;
	private final TimeUnitProvider timeUnitProvider = new TimeUnitProvider();
	private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

	/**
	 * @return millisPerPixel rounded to whole milliseconds
	 */
	public long getMillisPerPixel() {
		return Math.round(millisPerPixel);
	}

	public TimeUnitProvider getTimeUnitProvider() {
		return timeUnitProvider;
	}

	public int getMinimumPixelPerUnit() {
		return minimumPixelPerUnit;
	}

	public TimeUnit getTimeUnit() {
		return timeUnitProvider.getTimeUnit(millisPerPixel, minimumPixelPerUnit);
	}

	public long getStartDate() {
		return Math.round(startDate);
	}

	public long getDateAtPixel(int h) {
		return Math.round(startDate + h * millisPerPixel);
	}

	/**
	 * With rounding, the date is rounded to the nearest start of the current time unit.
	 */
	public long getDateAtPixel(int h, boolean rounding) {
		long date = getDateAtPixel(h);
		if (!rounding) {
			return date;
		}
		TimeUnit unit = getTimeUnit();
		long floor = unit.floor(date);
		long next = unit.next(date);
		// Halfway between two unit starts goes to the later one: with hours, exactly 10:30 rounds
		// to 11:00.
		return (date - floor < next - date) ? floor : next;
	}

	public int getPixelForDate(long date) {
		// Rounded to the nearest pixel: with start 0 and 60,000 ms per pixel, date 90,000 lies at
		// 1.5 and gives pixel 2.
		return (int) Math.round((date - startDate) / millisPerPixel);
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	protected void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		// Iterates over a copy, so a listener may add or remove listeners while being notified.
		for (ChangeListener listener : new ArrayList<ChangeListener>(listeners)) {
			listener.stateChanged(event);
		}
	}
}
