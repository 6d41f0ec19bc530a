package at.ac.tuwien.cs.timevis.util;

import java.util.Date;

/**
 * Helpers for dates that may be absent.
 */
public class DateUtil {

	/**
	 * The date stored in place of a missing date, since the date columns hold no null.
	 */
	public static final Date NULL_DATE = new Date(0);

	/**
	 * @return true for null and for a date equal to {@link #NULL_DATE}
	 */
	public static boolean isNull(Date date) {
		// Date.equals compares milliseconds, so a real date at the epoch also counts as missing.
		return date == null || NULL_DATE.equals(date);
	}
}
