package at.ac.tuwien.cs.timevis;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A time scale whose own interval, the focus, keeps the middle of the display, while the rest of
 * the full scale's interval is drawn compressed at the left and right edges. The edges together
 * take up to intensity times half the width, shared in proportion to their lengths. The map is
 * piecewise linear, so getDateAtPixel and getPixelForDate stay inverses.
 */
public class FisheyeTimeScale extends AdvancedTimeScale {

	private final AdvancedTimeScale fullScale;
	private double fisheyeIntensity = 0;

	public FisheyeTimeScale(AdvancedTimeScale fullScale) {
		this.fullScale = fullScale;
		// The edges depend on the full scale's interval, so its changes are passed on as changes
		// of this scale.
		fullScale.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fireStateChanged();
			}
		});
	}

	public double getFisheyeIntensity() {
		return fisheyeIntensity;
	}

	/**
	 * @param intensity from 0 (linear) to 1 (edges take half the width)
	 */
	public void setFisheyeIntensity(double intensity) {
		fisheyeIntensity = intensity;
		fireStateChanged();
	}

	/**
	 * Returns the break points of the map: pixels[i] shows dates[i]. Segment 0 is the left edge,
	 * segment 1 the focus and segment 2 the right edge.
	 */
	private double[][] getBreakPoints() {
		// Until a display width is known, the width follows from the interval at the current
		// scale, so the focus keeps its linear map.
		double width = getDisplayWidth() > 0 ? getDisplayWidth() : (endDate - startDate) / millisPerPixel;
		// Only the parts of the full interval outside the focus count; a focus that reaches past
		// the full interval gives 0 on that side.
		double before = Math.max(0, startDate - fullScale.startDate);
		double after = Math.max(0, fullScale.endDate - endDate);
		// Intensity 0.5 on 800 pixels gives 200 pixels of edges; with 3 days before and 1 day
		// after, left is 150 and right 50, so the focus spans 150 to 750.
		double edges = (before + after > 0) ? fisheyeIntensity * width / 2 : 0;
		if (edges <= 0) {
			// no edges: the focus is mapped linearly, and dates outside it extend that map
			before = after = 0;
		}
		double left = (edges > 0) ? edges * before / (before + after) : 0;
		double right = (edges > 0) ? edges * after / (before + after) : 0;
		return new double[][] {
				{ 0, left, width - right, width },
				{ startDate - before, startDate, endDate, endDate + after } };
	}

	public long getDateAtPixel(int h) {
		double[][] p = getBreakPoints();
		int i = segment(p[0], h);
		return Math.round(p[1][i] + (h - p[0][i]) * (p[1][i + 1] - p[1][i]) / (p[0][i + 1] - p[0][i]));
	}

	public int getPixelForDate(long date) {
		double[][] p = getBreakPoints();
		int i = segment(p[1], date);
		// The same interpolation as getDateAtPixel with pixels and dates swapped, over the same
		// break points.
		return (int) Math.round(p[0][i] + (date - p[1][i]) * (p[0][i + 1] - p[0][i]) / (p[1][i + 1] - p[1][i]));
	}

	/**
	 * Finds the segment that holds the value; values outside the points extend the first or
	 * last non-empty segment. The focus segment is never empty.
	 */
	private int segment(double[] points, double value) {
		// The right edge is tested first; a value exactly at the focus end belongs to the right
		// edge, one exactly at the focus start to the focus.
		if (value >= points[2] && points[3] > points[2]) {
			return 2;
		}
		if (value < points[1] && points[1] > points[0]) {
			return 0;
		}
		return 1;
	}
}
