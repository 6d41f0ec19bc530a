/*
 * Menu or toolbar action that zooms the ActivityDisplay given through setDisplay so that all
 * visible activities fit on screen; while no display is set, triggering it does nothing. Its label
 * and its icon, zoom_on.gif loaded from the classpath root, are set at construction.
 */
package at.ac.tuwien.cs.timeview.actions;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Zooms the ActivityDisplay to fit all visible activities on the screen.
 * 
 */
@SuppressWarnings("serial")
public class FitToScreenAction extends AbstractDisplayAction {

	public FitToScreenAction() {
		super();
        putValue(Action.NAME, "Fit to Screen");
        putValue(Action.SMALL_ICON, new ImageIcon(
                getClass().getClassLoader().getResource("zoom_on.gif")));
	}
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if ( getDisplay() != null )
            getDisplay().fitActivities();
    }
}
