package at.ac.tuwien.cs.timevis;

import javax.swing.event.ChangeListener;

/**
 * Shows the map of another time scale shifted by a number of pixels: pixel h of this scale is
 * pixel h + offset of the base.
 */
public class OffsetTimeScale implements TimeScale {

	private final TimeScale base;
	private final int offset;

	public OffsetTimeScale(TimeScale base, int offset) {
		this.base = base;
		this.offset = offset;
	}

	public long getMillisPerPixel() {
		return base.getMillisPerPixel();
	}

	public TimeUnitProvider getTimeUnitProvider() {
		return base.getTimeUnitProvider();
	}

	public int getMinimumPixelPerUnit() {
		return base.getMinimumPixelPerUnit();
	}

	public TimeUnit getTimeUnit() {
		return base.getTimeUnit();
	}

	public long getStartDate() {
		// The date at this scale's pixel 0, which is the base's pixel offset, not the base's start
		// date.
		return getDateAtPixel(0);
	}

	public long getDateAtPixel(int h) {
		return base.getDateAtPixel(h + offset);
	}

	public long getDateAtPixel(int h, boolean rounding) {
		return base.getDateAtPixel(h + offset, rounding);
	}

	public int getPixelForDate(long date) {
		// With an offset of 100, base pixel 250 is pixel 150 here.
		return base.getPixelForDate(date) - offset;
	}

	public void addChangeListener(ChangeListener listener) {
		// Listeners are kept by the base, so the events they receive come from the base rather
		// than from this scale.
		base.addChangeListener(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		base.removeChangeListener(listener);
	}
}
