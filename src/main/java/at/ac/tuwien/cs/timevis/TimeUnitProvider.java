package at.ac.tuwien.cs.timevis;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds the time units from fine to coarse and picks the one that fits a scale.
 */
public class TimeUnitProvider {

	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Must stay ordered from fine to coarse, as getTimeUnit takes the first unit that fits and
	 * getCoarserTimeUnit searches upward.
	 */
	private final List<TimeUnit> units = new ArrayList<TimeUnit>();

	public TimeUnitProvider() {
		String seconds = "yyyy-MM-dd HH:mm:ss";
		String minutes = "yyyy-MM-dd HH:mm";
		add(Calendar.SECOND, 1, SECOND, "ss", seconds);
		add(Calendar.SECOND, 5, 5 * SECOND, "ss", seconds);
		add(Calendar.SECOND, 15, 15 * SECOND, "ss", seconds);
		add(Calendar.SECOND, 30, 30 * SECOND, "ss", seconds);
		add(Calendar.MINUTE, 1, MINUTE, "HH:mm", minutes);
		add(Calendar.MINUTE, 5, 5 * MINUTE, "HH:mm", minutes);
		add(Calendar.MINUTE, 15, 15 * MINUTE, "HH:mm", minutes);
		add(Calendar.MINUTE, 30, 30 * MINUTE, "HH:mm", minutes);
		add(Calendar.HOUR_OF_DAY, 1, HOUR, "HH:mm", minutes);
		add(Calendar.HOUR_OF_DAY, 3, 3 * HOUR, "HH:mm", minutes);
		add(Calendar.HOUR_OF_DAY, 6, 6 * HOUR, "HH:mm", minutes);
		add(Calendar.HOUR_OF_DAY, 12, 12 * HOUR, "HH:mm", minutes);
		add(Calendar.DAY_OF_MONTH, 1, DAY, "d", "EEE yyyy-MM-dd");
		add(Calendar.WEEK_OF_YEAR, 1, 7 * DAY, "'W'w", "yyyy-MM-dd");
		add(Calendar.MONTH, 1, 30 * DAY, "MMM", "MMM yyyy");
		add(Calendar.MONTH, 3, 91 * DAY, "MMM", "MMM yyyy");
		add(Calendar.YEAR, 1, 365 * DAY, "yyyy", "yyyy");
		add(Calendar.YEAR, 10, 3652 * DAY, "yyyy", "yyyy");
	}

	private void add(int field, int amount, long millis, String shortPattern, String fullPattern) {
		units.add(new TimeUnit(field, amount, millis, shortPattern, fullPattern));
	}

	/**
	 * @return the finest unit that is at least minimumPixelPerUnit pixels wide, or the coarsest
	 */
	public TimeUnit getTimeUnit(double millisPerPixel, int minimumPixelPerUnit) {
		for (TimeUnit unit : units) {
			// At 60,000 ms per pixel and 40 pixels, a unit needs 2,400,000 ms; the first that long
			// is the hour.
			if (unit.getMillis() >= millisPerPixel * minimumPixelPerUnit) {
				return unit;
			}
		}
		// If none is wide enough, the coarsest is used, and its labels may lie closer than the
		// minimum.
		return units.get(units.size() - 1);
	}

	/**
	 * Returns the next coarser calendar unit for a second header row, e.g. the month for days,
	 * or null above the years.
	 */
	public TimeUnit getCoarserTimeUnit(TimeUnit unit) {
		// A unit not held by this provider gives index -1, so the search starts from the finest
		// unit.
		for (int i = units.indexOf(unit) + 1; i < units.size(); i++) {
			TimeUnit coarser = units.get(i);
			// Multiples and weeks are skipped: 15 minutes gives the hour, a day gives the month, a
			// month the year.
			if (coarser.getAmount() == 1 && coarser.getField() != unit.getField()
					&& coarser.getField() != Calendar.WEEK_OF_YEAR) {
				return coarser;
			}
		}
		return null;
	}
}
