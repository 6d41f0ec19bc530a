package at.ac.tuwien.cs.timevis.ui;

import at.ac.tuwien.cs.timevis.TimeScale;

import javax.swing.JComponent;

public class TimeScaleHeader extends JComponent {
	public void setTimeScale(TimeScale timeScale) {
	}
}
