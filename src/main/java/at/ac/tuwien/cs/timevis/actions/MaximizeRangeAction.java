package at.ac.tuwien.cs.timevis.actions;

import at.ac.tuwien.cs.timevis.RangeAdapter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Shows the full interval of a RangeAdapter in its detail scale.
 */
@SuppressWarnings("serial")
public class MaximizeRangeAction extends AbstractAction {

	private RangeAdapter rangeModel;

	public MaximizeRangeAction() {
		putValue(Action.NAME, "View All");
	}

	public void setRangeModel(RangeAdapter rangeModel) {
		this.rangeModel = rangeModel;
	}

	/**
	 * Does nothing until a range model has been set.
	 */
	public void actionPerformed(ActionEvent e) {
		if (rangeModel != null) {
			// Only the detail scale is set; the model follows through its change event.
			rangeModel.maximize();
		}
	}
}
