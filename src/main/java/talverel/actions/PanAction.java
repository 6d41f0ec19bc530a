package talverel.actions;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Moves the visible interval by a percentage of its length; a negative percentage moves toward
 * earlier dates.
 */
public class PanAction extends AbstractAction {
	
	private int percent;
	private AdvancedTimeScale timeScale;
	
	public PanAction(int percent) {
		this.percent = percent;
		// A percentage of 0 is named "Pan Right".
		putValue(NAME, percent < 0 ? "Pan Left" : "Pan Right");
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
			// Example: start 0, end 1000, percent 5 gives shift 50 and the interval 50 to 1050;
			// the length is kept.
			long shift = Math.round((end - start) * percent / 100.0);
			timeScale.changeInterval(start + shift, end + shift);
		}
	}
	
}
