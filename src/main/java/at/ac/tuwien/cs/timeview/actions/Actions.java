/*
 * Keeps one shared instance of each application action in a static map that is filled once when
 * the class loads, and hands them out by the string identifiers declared below. The open and
 * insert entries are four configurations of OpenAction, and the rest are the zoom, pan, fisheye,
 * fit-to-screen and view-all actions. Every caller that asks for the same identifier gets the same
 * Action object, so they all share its enabled state and properties.
 */
package at.ac.tuwien.cs.timeview.actions;

import at.ac.tuwien.cs.timevis.actions.MaximizeRangeAction;
import at.ac.tuwien.cs.timevis.actions.RangePanAction;
import at.ac.tuwien.cs.timevis.actions.RangeZoomAction;
import at.ac.tuwien.cs.timevis.actions.ToggleFisheyeAction;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

public class Actions {
    
    // action map identifiers
    public static final String OPEN           = "open";
    public static final String OPEN_RANDOMIZE = "openRandomize";
    public static final String INSERT           = "insert";
    public static final String INSERT_RANDOMIZE = "insertRandomize";
    public static final String ZOOM_IN        = "zoomIn";
    public static final String ZOOM_OUT       = "zoomOut";
    public static final String FIT_TO_SCREEN  = "fitToScreen";
    public static final String VIEW_ALL       = "viewAll";
    public static final String TOGGLE_FISHEYE = "toggleFisheye";
    public static final String PAN_LEFT       = "panLeft";
    public static final String PAN_RIGHT      = "panRight";
    
    
    private static Map<String,Action> actions = new HashMap<String,Action>();
    static {
        actions.put(INSERT,           new OpenAction(false,true));
        actions.put(INSERT_RANDOMIZE, new OpenAction(true,true));
        actions.put(OPEN,           new OpenAction(false,false));
        actions.put(OPEN_RANDOMIZE, new OpenAction(true,false));
        actions.put(ZOOM_IN,        new RangeZoomAction(+5)); 
        actions.put(ZOOM_OUT,       new RangeZoomAction(-5));
        actions.put(FIT_TO_SCREEN,  new FitToScreenAction());
        actions.put(TOGGLE_FISHEYE, new ToggleFisheyeAction());
        actions.put(PAN_LEFT,       new RangePanAction(-5D));
        actions.put(PAN_RIGHT,      new RangePanAction(+5D));
        actions.put(VIEW_ALL,       new MaximizeRangeAction());
    }
    
    /**
     * Returns null for an identifier that is not one of the constants registered above.
     */
    public static Action getAction(String id) {
        return actions.get(id);
    }
}
