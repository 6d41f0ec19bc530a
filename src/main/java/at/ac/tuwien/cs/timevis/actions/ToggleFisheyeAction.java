package at.ac.tuwien.cs.timevis.actions;

import at.ac.tuwien.cs.timevis.FisheyeTimeScale;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Switches the fisheye of a FisheyeTimeScale off, and back on to the intensity it had before.
 */
@SuppressWarnings("serial")
public class ToggleFisheyeAction extends AbstractAction {

	private FisheyeTimeScale timeScale;
	/** The intensity to restore; 0 until the fisheye has been switched off once. */
	private double lastIntensity = 0;

	public ToggleFisheyeAction() {
		putValue(Action.NAME, "Toggle Fisheye");
	}

	public void setTimeScale(FisheyeTimeScale timeScale) {
		this.timeScale = timeScale;
	}

	/**
	 * Does nothing until a time scale has been set.
	 */
	public void actionPerformed(ActionEvent e) {
		if (timeScale == null) {
			return;
		}
		double intensity = timeScale.getFisheyeIntensity();
		if (intensity > 0) {
			// Remembers the intensity, also one set elsewhere, so the next toggle restores it.
			lastIntensity = intensity;
			timeScale.setFisheyeIntensity(0);
		} else {
			// Restoring 0 leaves the fisheye off, so the first toggle of a scale at 0 shows no
			// change.
			timeScale.setFisheyeIntensity(lastIntensity);
		}
	}
}
