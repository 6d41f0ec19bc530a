package at.ac.tuwien.cs.timevis.ui;

import at.ac.tuwien.cs.timevis.FisheyeTimeScale;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider for the fisheye intensity in tenths, from 0 to 10. It starts at the scale's current
 * intensity and follows the scale's changes; the owner adds the listener that passes the value on
 * to the scale.
 */
public class FisheyeSlider extends JSlider {

	public FisheyeSlider(final FisheyeTimeScale timeScale) {
		// Intensities are rounded to the nearest tenth: 0.63 shows as 6.
		super(0, 10, (int) Math.round(timeScale.getFisheyeIntensity() * 10));
		timeScale.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Keeps the slider in step when the intensity is changed elsewhere, such as by a
				// toggle.
				setValue((int) Math.round(timeScale.getFisheyeIntensity() * 10));
			}
		});
	}
}
