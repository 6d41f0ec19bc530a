package midevia.prefuse.control;

import java.awt.Point;
import java.awt.event.MouseEvent;

import prefuse.controls.ControlAdapter;
import prefuse.visual.VisualItem;

/**
 * <p>Item handler that pans the first display of the item's
 * visualization by the distance an item is dragged.</p>
 */
public class DragAdapter extends ControlAdapter {

	private Point p = new Point();
	public void itemPressed(VisualItem item, MouseEvent e) {
		// Stores the press point so each drag step pans by the distance since the last event, not
		// since the press.
		p = e.getPoint();
    }
	
    public void itemDragged(VisualItem item, MouseEvent e) {
        
    	double diffx = e.getX() - p.getX();
    	double diffy = e.getY() - p.getY();
    	// Always pans display 0 of the item's visualization, whichever display the drag happened
    	// in.
    	item.getVisualization().getDisplay(0).pan(diffx,diffy);
    	p = e.getPoint();
    	
    }
    
}
