/*
 * Base for Swing actions that work on a DataDisplay set from outside by setDisplay.
 */
package talverel.actions;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;

import javax.swing.AbstractAction;

import midevia.prefuse.DataDisplay;

public abstract class AbstractDisplayAction extends AbstractAction {
	
	protected DataDisplay display;

	public DataDisplay getDisplay() {
		return display;
	}

	public void setDisplay(DataDisplay display) {
		this.display = display;
	}
	
	public AdvancedTimeScale getTimeScale() {
		// Returns null until a display has been set, so callers must check.
		if (display != null) {
			return display.getTimeScale();
		} else {
			return null;
		}
	}
	
}
