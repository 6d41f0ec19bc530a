/*
 * Tests how TimeUnitProvider picks a calendar unit for a given scale and steps to a coarser one,
 * and how TimeUnit's floor and next align a date to multiples of a unit. The unit helper renders a
 * unit as amount x field, using the Calendar field constant, so expectations compare as short
 * strings.
 */
package at.ac.tuwien.cs.timevis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** TimeUnitProvider's choice of unit and TimeUnit's floor and next. */
public class TimeUnitsTest {

	private final TimeUnitProvider provider = new TimeUnitProvider();

	private static String unit(TimeUnit unit) {
		return unit.getAmount() + "x" + unit.getField();
	}

	/**
	 * Takes a month from 1 and turns it into Calendar's month from 0; clear() drops leftover
	 * fields so the result is exact to the millisecond.
	 */
	private static long date(int year, int month, int day, int hour, int minute, int second, int millis) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		c.set(Calendar.MILLISECOND, millis);
		return c.getTimeInMillis();
	}

	@Test
	public void providerPicksTheFinestUnitThatIsWideEnough() {
		// 30 seconds are 20 pixels, a minute is exactly 40
		assertEquals("1x" + Calendar.MINUTE, unit(provider.getTimeUnit(1500, 40)));
		// Ten years is under a pixel at this scale, far below 40, so the coarsest unit is returned
		// when none is wide enough.
		assertEquals("10x" + Calendar.YEAR, unit(provider.getTimeUnit(1e12, 40)));
	}

	@Test
	public void coarserUnitIsTheNextCalendarField() {
		// With one pixel as the least width, the finest unit at 15 minutes per pixel is 15
		// minutes; the coarser one jumps to the next field, a whole hour.
		TimeUnit quarterHour = provider.getTimeUnit(15 * 60 * 1000, 1);
		assertEquals("15x" + Calendar.MINUTE, unit(quarterHour));
		assertEquals("1x" + Calendar.HOUR_OF_DAY, unit(provider.getCoarserTimeUnit(quarterHour)));
		TimeUnit day = provider.getTimeUnit(24 * 60 * 60 * 1000, 1);
		// A day steps straight to a month, skipping weeks.
		assertEquals("1x" + Calendar.MONTH, unit(provider.getCoarserTimeUnit(day)));
		// Ten years has no coarser unit, so null comes back.
		assertNull(provider.getCoarserTimeUnit(provider.getTimeUnit(1e12, 40)));
	}

	@Test
	public void floorAndNextFollowTheCalendar() {
		long date = date(2026, 5, 14, 10, 37, 12, 345);
		// Each row holds field, amount, floor and next; floor rounds down to a multiple of the
		// amount within the field, e.g. minute 37 to 30 at 15, hour 10 to 9 at 3, May to April for
		// quarters.
		long[][] expected = {
				{ Calendar.SECOND, 5, date(2026, 5, 14, 10, 37, 10, 0), date(2026, 5, 14, 10, 37, 15, 0) },
				{ Calendar.MINUTE, 15, date(2026, 5, 14, 10, 30, 0, 0), date(2026, 5, 14, 10, 45, 0, 0) },
				{ Calendar.HOUR_OF_DAY, 3, date(2026, 5, 14, 9, 0, 0, 0), date(2026, 5, 14, 12, 0, 0, 0) },
				{ Calendar.DAY_OF_MONTH, 1, date(2026, 5, 14, 0, 0, 0, 0), date(2026, 5, 15, 0, 0, 0, 0) },
				{ Calendar.MONTH, 3, date(2026, 4, 1, 0, 0, 0, 0), date(2026, 7, 1, 0, 0, 0, 0) },
				{ Calendar.YEAR, 10, date(2020, 1, 1, 0, 0, 0, 0), date(2030, 1, 1, 0, 0, 0, 0) } };
		for (long[] e : expected) {
			TimeUnit unit = new TimeUnit((int) e[0], (int) e[1], 1, "d", "d");
			assertEquals(unit.toString(), e[2], unit.floor(date));
			assertEquals(unit.toString(), e[3], unit.next(date));
		}
		// Where a week starts depends on the locale, so the floor is checked by its properties
		// rather than a fixed date.
		TimeUnit week = new TimeUnit(Calendar.WEEK_OF_YEAR, 1, 1, "d", "d");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(week.floor(date));
		assertEquals(c.getFirstDayOfWeek(), c.get(Calendar.DAY_OF_WEEK));
		assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
		long gap = date - week.floor(date);
		assertTrue(gap >= 0 && gap < 7 * 24 * 60 * 60 * 1000L);
		c.add(Calendar.WEEK_OF_YEAR, 1);
		assertEquals(c.getTimeInMillis(), week.next(date));
	}
}
