package at.ac.tuwien.cs.timevis.ui;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;
import at.ac.tuwien.cs.timevis.TimeUnit;

import java.awt.Color;
import java.awt.Graphics2D;

import prefuse.Display;

/**
 * Paints the time grid of a display: a light vertical line at every boundary of the time scale's
 * current unit. It is meant to be called from a PaintListener's prePaint in screen coordinates.
 */
public class TimeScalePainter {

	private static final Color GRID_COLOR = new Color(225, 225, 225);

	/**
	 * The display supplies the width and height the grid covers.
	 */
	private final Display display;
	private AdvancedTimeScale timeScale;

	public TimeScalePainter(Display display) {
		this.display = display;
	}

	/**
	 * @param timeScale the scale whose unit boundaries are drawn, or null to draw nothing
	 */
	public void setTimeScale(AdvancedTimeScale timeScale) {
		this.timeScale = timeScale;
	}

	/**
	 * Draws the grid across the display's height; does nothing without a time scale.
	 */
	public void paint(Graphics2D g) {
		if (timeScale == null) {
			return;
		}
		int width = display.getWidth();
		int height = display.getHeight();
		TimeUnit unit = timeScale.getTimeUnit();
		g.setColor(GRID_COLOR);
		// Bounded by the date rather than the pixel, since a scale may map all dates beyond its
		// interval to its last pixel, as the fisheye scale does with no intensity.
		long end = timeScale.getDateAtPixel(width);
		long date = unit.floor(timeScale.getDateAtPixel(0));
		while (date <= end) {
			int x = timeScale.getPixelForDate(date);
			// The floored first boundary may lie left of the display; its line is skipped, but
			// stepping continues from it.
			if (x >= 0) {
				g.drawLine(x, 0, x, height);
			}
			long next = nextBoundary(unit, date, x);
			// Guards against an endless loop if the unit or scale fails to move forward.
			if (next <= date) {
				break;
			}
			date = next;
		}
	}

	/**
	 * Returns the next boundary after date that can land on a new pixel. Where the scale
	 * compresses many units into one pixel, as at the fisheye edges, the boundaries up to the
	 * date at the next pixel are skipped.
	 */
	private long nextBoundary(TimeUnit unit, long date, int x) {
		// The max always advances at least one unit; where pixel x + 1 starts many units later, it
		// jumps straight to that unit's floor.
		return Math.max(unit.next(date), unit.floor(timeScale.getDateAtPixel(x + 1)));
	}
}
