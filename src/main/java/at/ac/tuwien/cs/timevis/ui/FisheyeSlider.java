package at.ac.tuwien.cs.timevis.ui;

import at.ac.tuwien.cs.timevis.FisheyeTimeScale;

import javax.swing.JSlider;

/**
 * A slider for the fisheye intensity in tenths, from 0 to 10. It starts at the scale's current
 * intensity; the owner adds the listener that passes the value on to the scale.
 */
public class FisheyeSlider extends JSlider {

	public FisheyeSlider(FisheyeTimeScale timeScale) {
		super(0, 10, (int) Math.round(timeScale.getFisheyeIntensity() * 10));
	}
}
