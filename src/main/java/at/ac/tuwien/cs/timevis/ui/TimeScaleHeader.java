package at.ac.tuwien.cs.timevis.ui;

import at.ac.tuwien.cs.timevis.TimeScale;
import at.ac.tuwien.cs.timevis.TimeUnit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A header above a chart that labels its time axis in two rows: the coarser time unit on top
 * and the scale's current unit below, each tick at the scale's pixel for the date.
 */
public class TimeScaleHeader extends JComponent {

	/** The least space in pixels between two labels of a row. */
	private static final int LABEL_GAP = 4;
	/**
	 * Pixels between a tick and the start of its label.
	 */
	private static final int LABEL_INSET = 2;
	private static final Color TICK_COLOR = Color.GRAY;

	private TimeScale timeScale;
	/**
	 * One listener instance, so the same object can be removed when the scale is replaced.
	 */
	private final ChangeListener changeHandler = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			repaint();
		}
	};

	/**
	 * Replaces the scale shown; the header repaints on every change of the new scale.
	 */
	public void setTimeScale(TimeScale timeScale) {
		if (this.timeScale != null) {
			this.timeScale.removeChangeListener(changeHandler);
		}
		this.timeScale = timeScale;
		if (timeScale != null) {
			timeScale.addChangeListener(changeHandler);
		}
		repaint();
	}

	/**
	 * The preferred height holds two rows of text in the header's font.
	 */
	public Dimension getPreferredSize() {
		Font font = getFont();
		// An explicitly set size, or no font to measure, leaves the size to JComponent.
		if (isPreferredSizeSet() || font == null) {
			return super.getPreferredSize();
		}
		// Width 0 leaves the width to the layout; a font 16 pixels high asks for 32.
		return new Dimension(0, 2 * getFontMetrics(font).getHeight());
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (timeScale == null) {
			return;
		}
		int rowHeight = g.getFontMetrics().getHeight();
		TimeUnit unit = timeScale.getTimeUnit();
		// With no coarser unit the top row stays empty and only the bottom row is painted.
		TimeUnit coarser = timeScale.getTimeUnitProvider().getCoarserTimeUnit(unit);
		// All ticks first, so that the dense ticks at the fisheye edges do not cover labels.
		for (int pass = 0; pass < 2; pass++) {
			// Pass 0 draws ticks, pass 1 labels.
			boolean labels = pass == 1;
			if (coarser != null) {
				paintRow(g, coarser, coarser.getFullFormat(), 0, rowHeight, labels);
			}
			paintRow(g, unit, unit.getShortFormat(), rowHeight, rowHeight, labels);
		}
	}

	/**
	 * Draws either a tick at each boundary of the unit within the width, or a label right of
	 * each, leaving out labels that would overlap the previous one.
	 */
	private void paintRow(Graphics g, TimeUnit unit, DateFormat format, int top, int rowHeight,
			boolean labels) {
		FontMetrics metrics = g.getFontMetrics();
		int baseline = top + metrics.getAscent();
		int width = getWidth();
		// Starts so low that the first label always passes the gap test; adding LABEL_GAP cannot
		// overflow it.
		int labelEnd = Integer.MIN_VALUE;
		// Bounded by the date rather than the pixel, since a scale may map all dates beyond its
		// interval to its last pixel, as the fisheye scale does with no intensity.
		long lastDate = timeScale.getDateAtPixel(width);
		// Flooring starts at the boundary at or before the left edge, so the unit cut by the edge
		// gets a label too.
		long date = unit.floor(timeScale.getDateAtPixel(0));
		while (date <= lastDate) {
			int x = timeScale.getPixelForDate(date);
			// A unit that begins left of the header is labelled at the left edge.
			int labelX = Math.max(x, 0) + LABEL_INSET;
			if (!labels) {
				g.setColor(TICK_COLOR);
				g.drawLine(x, top, x, top + rowHeight - 1);
			} else if (labelX >= labelEnd + LABEL_GAP) {
				String label = format.format(new Date(date));
				int end = labelX + metrics.stringWidth(label);
				// ... unless the next unit's label would then have no room.
				if (x >= 0 || timeScale.getPixelForDate(unit.next(date)) >= end + LABEL_GAP) {
					g.setColor(getForeground());
					g.drawString(label, labelX, baseline);
					labelEnd = end;
				}
			}
			// Where many units share a pixel, as at the fisheye edges, skip to the next pixel.
			long next = Math.max(unit.next(date), unit.floor(timeScale.getDateAtPixel(x + 1)));
			// A next boundary not after date would loop forever, so the row stops instead.
			if (next <= date) {
				break;
			}
			date = next;
		}
	}
}
