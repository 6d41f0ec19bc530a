/*
 * Draws a box plot item. getRawShape gives the whisker rectangle from the max field's y down to
 * the min field's y, spanning from the item's x to the maxx field less one pixel. render draws
 * that rectangle and, when it is taller than one pixel, also draws the quartile box in a fixed
 * light blue and a black median line at the item's y. The item's own colors are restored
 * afterwards.
 */
package midevia.prefuse.render;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import prefuse.render.AbstractShapeRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

public class BoxPlotRenderer extends AbstractShapeRenderer
{
    protected Rectangle2D bounds = new Rectangle2D.Double();
    private String m_maxField;
    private String m_minField;
    private String m_quantil25Field;
    private String m_quantil75Field;
    private String m_maxxField;
    protected Line2D m_line = new Line2D.Float();
    
    public BoxPlotRenderer(String maxField, String minField,
	    String quantil25Field, String quantil75Field,String maxxField)
    {
	this.m_maxField = maxField;
	this.m_minField = minField;
	this.m_quantil25Field = quantil25Field;
	this.m_quantil75Field = quantil75Field;
	this.m_maxxField = maxxField;
    }

    @Override
    public void render(Graphics2D g, VisualItem item)
    {
	renderBackground(g, item);
	Shape shape = getShape(item);
	drawShape(g, item, shape);
	if(shape.getBounds2D().getHeight()>1){
	    double y = item.getY(); 
	    double startX = item.getX();
	    double endX = item.getDouble(m_maxxField);
	    // Refills the shared bounds rectangle with the box from the 75% quartile y down to the 25%
	    // quartile y. For example, quartile75 y 50 and quartile25 y 90 give a box 40 pixels tall.
	    bounds.setFrame(startX,
		    	item.getDouble(m_quantil75Field), 
		    	endX - startX-1,
		    	item.getDouble(m_quantil25Field)
		    		- item.getDouble(m_quantil75Field));
	    // Fill and stroke are set to light blue only for this draw and then restored, so the
	    // item's stored colors are unchanged.
	    int buffer_color = item.getFillColor();
	    int str_color = item.getStrokeColor();
	    item.setStrokeColor(ColorLib.rgb(110, 212, 237));
	    item.setFillColor(ColorLib.rgb(110, 212, 237));
	    drawShape(g, item, shape);
	    item.setFillColor(buffer_color);
	    item.setStrokeColor(str_color);
	    
	    // The median line runs at the item's y across the same width as the box.
	    m_line.setLine(startX, y, endX-1, y);
		if (m_line != null) {
		    g.setPaint(Color.BLACK);
		    g.setStroke(item.getStroke());
		    g.draw(m_line);
		}
	}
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
	double endX = item.getDouble(m_maxxField);
	double y_maximum = item.getDouble(m_maxField);
	double y_minimum = item.getDouble(m_minField);
	double width = endX - startX;
	// y grows downward, so the maximum sits on top: a max y of 20 and a min y of 120 give a height
	// of 100. The width is one pixel less than maxx minus x.
	bounds.setFrame(startX,y_maximum, width-1.0, y_minimum - y_maximum);
	return bounds;
    }
}
