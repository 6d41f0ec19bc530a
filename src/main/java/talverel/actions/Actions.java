/*
 * Static registry that maps string keys to shared Swing action objects, which are built once when
 * the class loads.
 */
package talverel.actions;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

public class Actions {
	
	public static final String OPEN = "open";
	public static final String ZOOM_IN = "zoomIn";
	public static final String ZOOM_OUT = "zoomOut";
	public static final String FIT_TO_SCREEN = "fitToScreen";
	public static final String VIEW_ALL = "viewAll";
	public static final String TOGGLE_FISHEYE = "toggleFisheye";
	public static final String PAN_LEFT = "panLeft";
	public static final String PAN_RIGHT = "panRight";
	
	private static Map<String, Action> actions = new HashMap<String, Action>();
	
	static {
		actions.put(OPEN, new OpenAction());
		// The zoom factors are reciprocals, 5/6 and 6/5, so one step each way multiplies to 1.
		actions.put(ZOOM_IN, new ZoomAction(5.0 / 6.0));
		actions.put(ZOOM_OUT, new ZoomAction(6.0 / 5.0));
		actions.put(FIT_TO_SCREEN, new FitToScreenAction());
		actions.put(PAN_LEFT, new PanAction(-5));
		actions.put(PAN_RIGHT, new PanAction(5));
	}
	
	/**
	 * Every call returns the same shared object for a key. Returns null for VIEW_ALL,
	 * TOGGLE_FISHEYE or any other key the static block does not register.
	 */
	public static Action getAction(String key) {
		return actions.get(key);
	}
	
}
