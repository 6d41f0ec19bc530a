package at.ac.tuwien.cs.timevis.ui;

import at.ac.tuwien.cs.timevis.FisheyeTimeScale;

import javax.swing.JSlider;

public class FisheyeSlider extends JSlider {
	public FisheyeSlider(FisheyeTimeScale timeScale) {
	}
}
