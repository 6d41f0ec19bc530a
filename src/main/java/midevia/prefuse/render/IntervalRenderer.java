/*
 * Draws each interval item as a bar two pixels tall at the item's y, running from its x toward the
 * value in the maxx field. Bars wider than 30 pixels are cut to 30 and kept at the left or right
 * end according to the left flag. The same bounds rectangle is reused for every item.
 */
package midevia.prefuse.render;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import prefuse.render.AbstractShapeRenderer;
import prefuse.visual.VisualItem;

public class IntervalRenderer extends AbstractShapeRenderer
{
    protected Rectangle2D bounds = new Rectangle2D.Double();
    private String maxXField;
    private String leftField;
    private static final double height=2;
    
    public IntervalRenderer(String maxXField, String leftField)
    {
	this.maxXField = maxXField;
	this.leftField = leftField;
    }

    @Override
    public void render(Graphics2D g, VisualItem item)
    {
	renderBackground(g, item);
	Shape shape = getShape(item);
	drawShape(g, item, shape);
    }

    /*
     * Draws the item with the default renderer; subclasses may override.
     */
    protected void renderBackground(Graphics2D g, VisualItem item)
    {
	super.render(g, item);
    }

    @Override
    protected Shape getRawShape(VisualItem item)
    {
	double startX = item.getX();
	double endX = item.getDouble(maxXField);
	double y = item.getY();
	boolean isLeft=item.getBoolean(leftField);
	double width = endX-startX;
	// wide intervals are cut to 30, kept at the left or right end
	if(width>30.0){
	    // For example, x 100 and maxx 200 give a width of 100: a right-hand item moves to x 170
	    // and spans 170 to 200, while a left-hand one spans 100 to 130.
	    if(!isLeft)
		startX=startX+width-30.0;
	    width=30.0;
	}
	
	bounds.setFrame(startX,y, width, height);
	return bounds;
    }

    public String getMaxXField()
    {
	return maxXField;
    }

    public void setMaxXField(String maxXField)
    {
	// Changes which field gives the right edge for every item drawn after this call.
	this.maxXField = maxXField;
    }
}
