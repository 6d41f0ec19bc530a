/*
 * Tests the date-to-pixel mapping of AdvancedTimeScale and of FisheyeTimeScale and
 * OffsetTimeScale, which map dates on top of it. The scale helper sets the width and then the
 * interval, from which the milliseconds per pixel follow; the fisheye helper wraps a full scale,
 * copies its width and adds its own focus interval and intensity. The fisheye cases check that the
 * mapping inverts exactly and that changes of the wrapped scale reach its listeners.
 */
package at.ac.tuwien.cs.timevis;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TimeScalesTest {

	/**
	 * One hour in milliseconds, also used by RangeAdapterTest.
	 */
	static final long H = 60 * 60 * 1000L;

	static AdvancedTimeScale scale(long start, long end, int width) {
		AdvancedTimeScale scale = new AdvancedTimeScale();
		scale.setDisplayWidth(width);
		scale.changeInterval(start, end);
		return scale;
	}

	static FisheyeTimeScale fisheye(AdvancedTimeScale full, long start, long end, double intensity) {
		FisheyeTimeScale scale = new FisheyeTimeScale(full);
		scale.setDisplayWidth(full.getDisplayWidth());
		scale.changeInterval(start, end);
		scale.setFisheyeIntensity(intensity);
		return scale;
	}

	@Test
	public void intervalIsSpreadAcrossTheWidthBothWays() {
		// 100 hours over 100 pixels give an hour per pixel, so 1025 hours, 25 hours in, lands on
		// pixel 25.
		AdvancedTimeScale s = scale(1000 * H, 1100 * H, 100);
		assertEquals(H, s.getMillisPerPixel());
		assertEquals(25, s.getPixelForDate(1025 * H));
		assertEquals(1025 * H, s.getDateAtPixel(25));
	}

	@Test
	public void panMovesTheContentAndZoomMagnifiesAboutTheCentre() {
		AdvancedTimeScale s = scale(1000 * H, 1100 * H, 100);
		// Panning by 10 pixels moves the content right, so the interval starts 10 hours earlier.
		s.pan(10);
		assertEquals(990 * H, s.getStartDate());
		assertEquals(1090 * H, s.getEndDate());
		// Zoom 2 halves the 100 hours about the centre at 1040, giving 1015 to 1065.
		s.zoom(2);
		assertEquals(1015 * H, s.getStartDate());
		assertEquals(1065 * H, s.getEndDate());
		assertEquals(H / 2, s.getMillisPerPixel());
	}

	@Test
	public void resizeKeepsTheIntervalAndWidthZeroKeepsTheMap() {
		AdvancedTimeScale s = scale(1000 * H, 1100 * H, 100);
		AtomicInteger changes = new AtomicInteger();
		s.addChangeListener(e -> changes.incrementAndGet());
		// Widening keeps both ends and halves the milliseconds per pixel; the resize fires one
		// change event.
		s.setDisplayWidth(200);
		assertEquals(1, changes.get());
		assertEquals(1100 * H, s.getEndDate());
		assertEquals(H / 2, s.getMillisPerPixel());
		assertEquals(200, s.getPixelForDate(1100 * H));
		// Width 0 leaves the last map in place: 1010 hours is 10 hours in, 20 pixels at half an
		// hour per pixel.
		s.setDisplayWidth(0);
		assertEquals(H / 2, s.getMillisPerPixel());
		assertEquals(20, s.getPixelForDate(1010 * H));
	}

	@Test
	public void roundingPicksTheNearestUnitStart() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, Calendar.MARCH, 2);
		long midnight = c.getTimeInMillis();
		long minute = 60 * 1000L;
		// a minute per pixel and 40 pixels per unit at least: the unit is an hour
		AdvancedTimeScale s = scale(midnight, midnight + 100 * minute, 100);
		// Pixel 20 is 20 minutes in; rounded to the nearest hour start it goes back to midnight,
		// while pixel 30, halfway, goes forward to one o'clock.
		assertEquals(midnight + 20 * minute, s.getDateAtPixel(20, false));
		assertEquals(midnight, s.getDateAtPixel(20, true));
		assertEquals(midnight + H, s.getDateAtPixel(30, true));
	}

	@Test
	public void fisheyeSharesTheEdgesInProportionAndStaysInvertible() {
		AdvancedTimeScale full = scale(0, 500 * H, 400);
		FisheyeTimeScale s = fisheye(full, 300 * H, 400 * H, 0);
		// At intensity 0 the 100-hour focus fills all 400 pixels, four pixels per hour, so date 0,
		// 300 hours before it, is pixel -1200.
		assertEquals(0, s.getPixelForDate(300 * H));
		assertEquals(-1200, s.getPixelForDate(0));
		s.setFisheyeIntensity(0.5);
		// the edges take 100 pixels: 75 for the 300 hours before, 25 for the 100 after
		long[] dates = { -40 * H, 120 * H, 350 * H, 440 * H };
		// Traced: -40 at 4 hours per pixel is -10; 120 is 30; 350 is 75 plus 50 hours at 3 pixels
		// per hour, 225; 440 is 375 plus 10, 385.
		int[] pixels = { -10, 30, 225, 385 };
		for (int i = 0; i < dates.length; i++) {
			assertEquals(pixels[i], s.getPixelForDate(dates[i]));
			assertEquals(dates[i], s.getDateAtPixel(pixels[i]));
		}
		AtomicInteger changes = new AtomicInteger();
		s.addChangeListener(e -> changes.incrementAndGet());
		// The fisheye scale listens to the full scale it wraps, so panning that one fires one
		// change here.
		full.pan(10);
		assertEquals(1, changes.get());
	}

	@Test
	public void fisheyeWithoutRoomOnOneSideOrBothStaysLinearThere() {
		AdvancedTimeScale full = scale(0, 400 * H, 400);
		// A focus from the full start leaves no room before it, so both sides keep the full
		// scale's hour per pixel.
		FisheyeTimeScale s = fisheye(full, 0, 200 * H, 1);
		assertEquals(-10, s.getPixelForDate(-10 * H));
		assertEquals(-10 * H, s.getDateAtPixel(-10));
		assertEquals(300, s.getPixelForDate(300 * H));
		// A focus equal to the full interval leaves no edge on either side, so the map is the full
		// scale's.
		s.changeInterval(0, 400 * H);
		assertEquals(100, s.getPixelForDate(100 * H));
		assertEquals(100 * H, s.getDateAtPixel(100));
	}

	@Test
	public void offsetScaleShiftsTheBaseMap() {
		OffsetTimeScale s = new OffsetTimeScale(scale(0, 100 * H, 100), 10);
		// The offset of 10 pixels shifts the base map left: date 50 hours, base pixel 50, becomes
		// 40, and the start is the date at base pixel 10.
		assertEquals(40, s.getPixelForDate(50 * H));
		assertEquals(50 * H, s.getDateAtPixel(40));
		assertEquals(10 * H, s.getStartDate());
	}
}
