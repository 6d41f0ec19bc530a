package at.ac.tuwien.cs.timevis.actions;

import at.ac.tuwien.cs.timevis.FisheyeTimeScale;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ToggleFisheyeAction extends AbstractAction {
	public ToggleFisheyeAction() {
	}
	public void setTimeScale(FisheyeTimeScale timeScale) {
	}
	public void actionPerformed(ActionEvent e) {
	}
}
