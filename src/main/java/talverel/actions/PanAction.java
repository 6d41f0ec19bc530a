package talverel.actions;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PanAction extends AbstractAction {
	public PanAction(int percent) {
	}
	public void setTimeScale(AdvancedTimeScale timeScale) {
	}
	public void actionPerformed(ActionEvent e) {
	}
}
