package at.ac.tuwien.cs.timevis.actions;

import at.ac.tuwien.cs.timevis.RangeAdapter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RangePanAction extends AbstractAction {
	public RangePanAction(double percent) {
	}
	public void setRangeModel(RangeAdapter rangeModel) {
	}
	public void actionPerformed(ActionEvent e) {
	}
}
