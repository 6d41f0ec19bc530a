package at.ac.tuwien.cs.timevis;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A calendar granularity, such as 15 minutes, a day or a quarter, given as an amount of a
 * Calendar field.
 */
public class TimeUnit {

	private final int field;
	private final int amount;
	/**
	 * Only approximate; floor and next use the calendar, so months of different lengths come out
	 * exact.
	 */
	private final long millis;
	private final DateFormat shortFormat;
	private final DateFormat fullFormat;

	/**
	 * @param field the Calendar field, e.g. Calendar.MINUTE
	 * @param amount how many of the field make up one unit
	 * @param millis the approximate length of one unit in milliseconds
	 * @param shortPattern the label pattern for a header
	 * @param fullPattern the pattern of a complete date in this unit
	 */
	public TimeUnit(int field, int amount, long millis, String shortPattern, String fullPattern) {
		this.field = field;
		this.amount = amount;
		this.millis = millis;
		this.shortFormat = new SimpleDateFormat(shortPattern);
		this.fullFormat = new SimpleDateFormat(fullPattern);
	}

	/**
	 * @return the approximate length of one unit in milliseconds
	 */
	public long getMillis() {
		return millis;
	}

	public int getField() {
		return field;
	}

	public int getAmount() {
		return amount;
	}

	/**
	 * Rounds the date down to the start of the unit it lies in.
	 */
	public long floor(long date) {
		// The default time zone and locale apply, so days begin at local midnight and weeks on the
		// locale's first day.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		cal.set(Calendar.MILLISECOND, 0);
		// Each step clears the next finer field before checking for the unit's own field, so the
		// order of these steps must stay from fine to coarse.
		if (field == Calendar.SECOND) {
			// With 15 seconds, second 47 becomes 45.
			cal.set(field, cal.get(field) - cal.get(field) % amount);
			return cal.getTimeInMillis();
		}
		cal.set(Calendar.SECOND, 0);
		if (field == Calendar.MINUTE) {
			cal.set(field, cal.get(field) - cal.get(field) % amount);
			return cal.getTimeInMillis();
		}
		cal.set(Calendar.MINUTE, 0);
		if (field == Calendar.HOUR_OF_DAY) {
			cal.set(field, cal.get(field) - cal.get(field) % amount);
			return cal.getTimeInMillis();
		}
		cal.set(Calendar.HOUR_OF_DAY, 0);
		if (field == Calendar.DAY_OF_MONTH) {
			return cal.getTimeInMillis();
		}
		if (field == Calendar.WEEK_OF_YEAR) {
			// Steps back at most six days to the locale's first day of the week.
			while (cal.get(Calendar.DAY_OF_WEEK) != cal.getFirstDayOfWeek()) {
				cal.add(Calendar.DAY_OF_MONTH, -1);
			}
			return cal.getTimeInMillis();
		}
		cal.set(Calendar.DAY_OF_MONTH, 1);
		if (field == Calendar.MONTH) {
			// Months count from 0, so 3 months align to January, April, July and October: month 7
			// becomes 6.
			cal.set(field, cal.get(field) - cal.get(field) % amount);
			return cal.getTimeInMillis();
		}
		cal.set(Calendar.MONTH, 0);
		// Every other field ends up here as years; 10 years turn 2017 into 2010.
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - cal.get(Calendar.YEAR) % amount);
		return cal.getTimeInMillis();
	}

	/**
	 * Steps from the start of the unit the date lies in to the start of the next one.
	 */
	public long next(long date) {
		Calendar cal = Calendar.getInstance();
		// Starts from the floor, so any date inside a unit steps to the following boundary: 10:20
		// with hours gives 11:00.
		cal.setTimeInMillis(floor(date));
		cal.add(field, amount);
		return cal.getTimeInMillis();
	}

	/**
	 * @return the short label format for a header
	 */
	public DateFormat getShortFormat() {
		return shortFormat;
	}

	/**
	 * @return the format of a complete date at this granularity
	 */
	public DateFormat getFullFormat() {
		return fullFormat;
	}

	public String toString() {
		// Shows the Calendar field constant as a number, e.g. "15x12" for 15 minutes.
		return amount + "x" + field;
	}
}
