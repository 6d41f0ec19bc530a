package at.ac.tuwien.cs.timevis;

/**
 * A time scale that shows an interval across a display of a given width, and can be panned and
 * zoomed. The visible interval is kept when the width changes.
 */
public class AdvancedTimeScale extends BasicTimeScale {

	private int displayWidth;
	/** The date at the display's right edge. */
	protected double endDate = startDate + millisPerPixel;

	/**
	 * Keeps the visible interval and spreads it across the new width. A width of zero or less,
	 * as before the display is shown, leaves the map as it is.
	 */
	public void setDisplayWidth(int width) {
		// The same width returns early, so repeated layouts with an unchanged width fire no change
		// event.
		if (width == displayWidth) {
			return;
		}
		displayWidth = width;
		updateMillisPerPixel();
		fireStateChanged();
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	/**
	 * Shows exactly the interval from start to end across the display width.
	 */
	public void changeInterval(long start, long end) {
		setInterval(start, end);
	}

	protected void setInterval(double start, double end) {
		startDate = start;
		endDate = end;
		updateMillisPerPixel();
		fireStateChanged();
	}

	public long getEndDate() {
		return Math.round(endDate);
	}

	/**
	 * Moves the content dx pixels to the right, as a drag of the mouse does, so a positive dx
	 * shows earlier dates.
	 */
	public void pan(int dx) {
		// With 60,000 ms per pixel, a dx of 10 moves the interval 600,000 ms earlier.
		double shift = dx * millisPerPixel;
		setInterval(startDate - shift, endDate - shift);
	}

	/**
	 * Zooms about the centre of the visible interval; a factor above 1 magnifies.
	 */
	public void zoom(double factor) {
		double centre = (startDate + endDate) / 2;
		// A factor of 2 on a 10 hour interval leaves 5 hours around the same centre.
		double half = (endDate - startDate) / 2 / factor;
		setInterval(centre - half, centre + half);
	}

	private void updateMillisPerPixel() {
		// A zero width or an empty or reversed interval would give a zero, negative or infinite
		// scale, and getPixelForDate divides by it, so the old value is kept.
		if (displayWidth > 0 && endDate > startDate) {
			millisPerPixel = (endDate - startDate) / displayWidth;
		}
	}
}
