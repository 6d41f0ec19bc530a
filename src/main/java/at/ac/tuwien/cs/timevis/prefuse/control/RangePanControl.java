package at.ac.tuwien.cs.timevis.prefuse.control;

import at.ac.tuwien.cs.timevis.RangeAdapter;

import prefuse.controls.ControlAdapter;

public class RangePanControl extends ControlAdapter {
	public void setRangeModel(RangeAdapter rangeModel) {
	}
}
