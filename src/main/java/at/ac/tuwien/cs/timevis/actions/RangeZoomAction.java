package at.ac.tuwien.cs.timevis.actions;

import at.ac.tuwien.cs.timevis.RangeAdapter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RangeZoomAction extends AbstractAction {
	public RangeZoomAction(int percent) {
	}
	public void setRangeModel(RangeAdapter rangeModel) {
	}
	public void actionPerformed(ActionEvent e) {
	}
}
