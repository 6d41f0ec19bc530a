package at.ac.tuwien.cs.timevis.ui;

import at.ac.tuwien.cs.timevis.TimeScale;

import javax.swing.JLabel;

public class StatusBar extends JLabel {
	public void setTimeScale(TimeScale timeScale) {
	}
}
