package at.ac.tuwien.cs.timevis.prefuse;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;

import prefuse.action.layout.Layout;

public class TimeLayout extends Layout {
	public TimeLayout(String group, String dateField, AdvancedTimeScale timeScale) {
		super(group);
	}
	public void setTimeScale(AdvancedTimeScale timeScale) {
	}
	public void run(double frac) {
	}
}
