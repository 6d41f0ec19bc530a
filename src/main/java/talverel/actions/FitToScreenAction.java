/*
 * Swing action named Fit to Screen that tells its display, when one is set, to fit its data
 * points.
 */
package talverel.actions;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class FitToScreenAction extends AbstractDisplayAction {
	
	public FitToScreenAction() {
		putValue(NAME, "Fit to Screen");
		putValue(SMALL_ICON, new ImageIcon(
				getClass().getClassLoader().getResource("zoom_on.gif")));
	}

	public void actionPerformed(ActionEvent e) {
		if (getDisplay() != null) {
			getDisplay().fitDataPoints();
		}
	}
	
}
