package at.ac.tuwien.cs.timevis.ui;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;

import java.awt.Graphics2D;

import prefuse.Display;

public class TimeScalePainter {
	public TimeScalePainter(Display display) {
	}
	public void setTimeScale(AdvancedTimeScale timeScale) {
	}
	public void paint(Graphics2D g) {
	}
}
