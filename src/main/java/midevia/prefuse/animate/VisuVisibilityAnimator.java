package midevia.prefuse.animate;

import prefuse.action.GroupAction;

public class VisuVisibilityAnimator extends GroupAction {
	public VisuVisibilityAnimator(String group) {
		super(group);
	}
	public void run(double frac) {
	}
}
