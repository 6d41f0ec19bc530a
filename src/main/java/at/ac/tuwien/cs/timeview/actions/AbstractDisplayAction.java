package at.ac.tuwien.cs.timeview.actions;

import at.ac.tuwien.cs.timeview.ui.ActivityDisplay;
import at.ac.tuwien.cs.timevis.AdvancedTimeScale;

import javax.swing.AbstractAction;

/**
 * Superclass for actions that need to know about an ActivityDisplay.
 * 
 */
public abstract class AbstractDisplayAction extends AbstractAction {
    /**
     * Null until setDisplay is called; subclasses must check it before use, as getTimeScale and
     * FitToScreenAction do.
     */
    protected ActivityDisplay display;
    
    public AbstractDisplayAction() {
        super();
    }
    
    /**
     * @return Returns the display.
     */
    public ActivityDisplay getDisplay() {
        return display;
    }
    /**
     * @param display The display to set.
     */
    public void setDisplay(ActivityDisplay display) {
        this.display = display;
    }
    
    /**
     * Helper method to access the time scale for the current display (if set).
     * 
     * @return Returns the time scale of the display or null if not set.
     */
    public AdvancedTimeScale getTimeScale() {
        // Lets callers ask for the scale before any display is attached without a null check of
        // their own.
        if ( display != null )
            return display.getTimeScale();
        else
            return null;
    }
}
