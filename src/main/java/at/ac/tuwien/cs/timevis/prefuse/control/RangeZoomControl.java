package at.ac.tuwien.cs.timevis.prefuse.control;

import at.ac.tuwien.cs.timevis.RangeAdapter;

import prefuse.controls.ControlAdapter;

public class RangeZoomControl extends ControlAdapter {
	public void setTimeScale(RangeAdapter rangeModel) {
	}
}
