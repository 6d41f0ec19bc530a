package talverel.actions;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ZoomAction extends AbstractAction {
	public ZoomAction(double factor) {
	}
	public void setTimeScale(AdvancedTimeScale timeScale) {
	}
	public void actionPerformed(ActionEvent e) {
	}
}
