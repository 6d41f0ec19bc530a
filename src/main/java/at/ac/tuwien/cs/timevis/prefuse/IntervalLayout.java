package at.ac.tuwien.cs.timevis.prefuse;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;

public class IntervalLayout extends TimeLayout {
	public IntervalLayout(String group, String startField, String endField, String maxXField) {
		this(group, startField, endField, maxXField, null);
	}
	public IntervalLayout(String group, String startField, String endField, String maxXField, AdvancedTimeScale timeScale) {
		super(group, startField, timeScale);
	}
}
