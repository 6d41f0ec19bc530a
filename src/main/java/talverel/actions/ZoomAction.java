package talverel.actions;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Multiplies the length of the visible interval by a factor, keeping its centre; a factor below 1
 * zooms in.
 */
public class ZoomAction extends AbstractAction {
	
	private double factor;
	private AdvancedTimeScale timeScale;
	
	public ZoomAction(double factor) {
		this.factor = factor;
		// A factor of exactly 1 is named "Zoom Out".
		putValue(NAME, factor < 1 ? "Zoom In" : "Zoom Out");
	}

	public void setTimeScale(AdvancedTimeScale timeScale) {
		this.timeScale = timeScale;
	}

	/**
	 * Does nothing until a time scale has been set.
	 */
	public void actionPerformed(ActionEvent e) {
		if (timeScale != null) {
			long start = timeScale.getStartDate();
			long end = timeScale.getEndDate();
			double centre = (start + end) / 2.0;
			// Example: start 0, end 1000, factor 0.9 gives centre 500, half 450, and the interval
			// 50 to 950.
			double half = (end - start) * factor / 2.0;
			timeScale.changeInterval(Math.round(centre - half), Math.round(centre + half));
		}
	}
	
}
