/*
 * Draws an axis bar for each axis-label item. When expanded, it draws a colored vertical bar from
 * the item's y down to the value in the minY field, a thin line on its left edge, a tick at its
 * top and the upper bound as text. Items flagged LOWEST also get a second tick, the lower bound
 * text and the unit. When collapsed, only the unit is drawn, halfway down the first display.
 * getRawShape pins the bar to the display's left edge and widens it by the lower label's measured
 * width, which computeTextDimensions leaves in the shared m_textDim field. Every shape is the one
 * reused m_rect, so a returned shape stays valid only until the next rectangle call.
 */
package midevia.prefuse.render;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import prefuse.render.AbstractShapeRenderer;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.util.StringLib;
import prefuse.visual.VisualItem;
import midevia.prefuse.model.AxisLabelTable;

public class AxisLabelRenderer extends AbstractShapeRenderer {
    
	
	private double width = 8; //initial width of axis
	private double inset = 5; //offset from the display's x position
	/**
	 * Name of the item field that holds the bar's bottom y; the bar height is that value minus the
	 * item's y.
	 */
	private String minYField;
    /**
     * The single rectangle that rectangle() refills, so each call overwrites the previous shape.
     */
    private Rectangle2D m_rect = new Rectangle2D.Double();
    protected Font m_font;
    /**
     * Chooses between the full bar drawing and the unit-only drawing; it is changed only through
     * setExpanded.
     */
    private boolean m_expanded = false;

    /** 
     * delimeter of text lines
     */
    protected String m_delim = "\n";
    
    /** 
     * text dimension
     */
    protected Dimension m_textDim = new Dimension(); 
    
	public AxisLabelRenderer(String minYField) {
		this.minYField = minYField;
	}

	@Override
	public void render(Graphics2D g, VisualItem item) {

		// The fill color is set to 0 and then back to its saved value, so the item ends with its
		// original fill color.
		int buff_col = item.getFillColor();
		item.setFillColor(0);
		item.setFillColor(buff_col);

		double x = item.getX();
		if (Double.isNaN(x) || Double.isInfinite(x))
			x = 0;
		double y = item.getY();
		if (Double.isNaN(y) || Double.isInfinite(y))
			y = 0;

		if (m_expanded) {
			// height is saved now because shape is the shared m_rect, and later rectangle calls
			// change its bounds.
			Shape shape = getShape(item);
			double height = shape.getBounds().getHeight();		

            // The bar is drawn at the fixed width only, without the label width that getRawShape
            // added. Each bound is read as an argument before setFrame refills the shared
            // rectangle.
            shape = rectangle(shape.getBounds().getX(), shape.getBounds().getY(), width, shape.getBounds().getHeight());
            
            g.setColor(ColorLib.getColor(item
                            .getFillColor()));
            g.fill(shape);
            
            Shape s;
            s = rectangle(shape.getBounds().getX(), shape.getBounds().getY(), 2.0, shape
            		.getBounds().getHeight());
            g.setColor(ColorLib.getColor(item.getTextColor()));        	
            g.fill(s);
            
            s = rectangle(shape.getBounds().getX(), shape.getBounds().getY(), width+4, 2.0);
            g.fill(s);

		    // The upper bound text starts width + 10 pixels right of the item's x, and renderText
		    // centers it on the top edge.
		    renderText(g, item,(int)(item.getX()+width+10), (int)item.getY());
		    			    
		    if (item.getBoolean(AxisLabelTable.LOWEST)){
	            s = rectangle(shape.getBounds().getX(), shape.getBounds().getY() +shape.getBounds().getHeight(), width+4, 2.0);
	            g.setColor(ColorLib.getColor(item.getTextColor()));        	
	            g.fill(s);
	            
			    // The lower bound text goes at the item y plus the full bar height saved earlier,
			    // not the height of the current shared rectangle.
			    renderTextLowest(g, item,(int)(item.getX()+width+10), (int)(item.getY()+ height));
			    renderTextUnit(g, item,(int)(item.getX()+width+10),item.getVisualization().getDisplay(0).getHeight() / 2);
		    }
		} else {    

		    renderTextUnit(g, item,(int)(item.getX()+width+10),item.getVisualization().getDisplay(0).getHeight() / 2);
		}
	}

	@Override
	protected Shape getRawShape(VisualItem item) {
		// The item's x is ignored: the bar is pinned inset pixels right of the display's x
		// coordinate.
		double x = item.getVisualization().getDisplay(0).getDisplayX()
				+ inset;
		double y = item.getY();

		// For example, an item y of 40 and a minY value of 200 give a 160-pixel bar.
		double height = item.getDouble(minYField) - y;

		
		if (Double.isNaN(x) || Double.isInfinite(x))
			x = 0;
		if (Double.isNaN(y) || Double.isInfinite(y))
			y = 0;
		if (Double.isNaN(height) || Double.isInfinite(height))
			y = 0;
	
		// sets m_textDim for the lower bound label
		computeTextDimensions(item, String.valueOf(item.getDouble(
				AxisLabelTable.LOWER)), 1.0);
	
		// The width is the bar width plus the measured lower label plus 6. Labels are capped at 30
		// pixels, so the widest shape is 8 + 30 + 6 = 44.
		return rectangle(x, y , width + m_textDim.width+6, height );
	}
	
	  
	protected void renderText(Graphics2D g, VisualItem item, int x, int y){
		
		String text = String.valueOf(item.getDouble(AxisLabelTable.UPPER));	 
		 if ( text != null ) {     
	             g.setPaint(ColorLib.getColor(item.getTextColor()));
	             g.setFont(item.getFont());
	             	             	             
	             // Moves the baseline down by half the ascent so the text sits centered on y.
	             y += DEFAULT_GRAPHICS.getFontMetrics(item.getFont()).getAscent() / 2;
		 
		      m_font = item.getFont();
		            
		      FontMetrics fm = DEFAULT_GRAPHICS.getFontMetrics(m_font);
		      int h = fm.getHeight();
			      
		      Shape shape = getShape(item);
		      // The label is skipped when one text line is more than 4 pixels taller than the
		      // item's shape, so short bars get no upper label. This getShape call also refills
		      // the shared rectangle.
		      if (h > shape.getBounds2D().getHeight() + 4.0)
		            return;
		            
		            
		      // Keeps the baseline at least one ascent below the top, so text near y 0 is not cut
		      // off.
		      if (y < DEFAULT_GRAPHICS.getFontMetrics(item.getFont()).getAscent()){
		            y = DEFAULT_GRAPHICS.getFontMetrics(item.getFont()).getAscent();
		      }
		            		      
		      g.drawString(text,x,y);
		 }
		
	}
	
	/**
	 * Works like renderText but draws the LOWER value and has no height check, so the label is
	 * drawn however short the bar is.
	 */
	protected void renderTextLowest(Graphics2D g, VisualItem item, int x, int y){
	
	String text = String.valueOf(item.getDouble(AxisLabelTable.LOWER));
	 if ( text != null ) {     
    	 
             g.setPaint(ColorLib.getColor(item.getTextColor()));
             g.setFont(item.getFont());
             	             	             
             y += DEFAULT_GRAPHICS.getFontMetrics(item.getFont()).getAscent() / 2;
	 
	      m_font = item.getFont();
	            
	      if (y < DEFAULT_GRAPHICS.getFontMetrics(item.getFont()).getAscent()){
	            y = DEFAULT_GRAPHICS.getFontMetrics(item.getFont()).getAscent();
	      }
	            		      
	      g.drawString(text,x,y);
	 }
	
	}

	/**
	 * Draws the UNIT string in gray; a null unit draws nothing.
	 */
	protected void renderTextUnit(Graphics2D g, VisualItem item, int x, int y){
		
		String text = item.getString(AxisLabelTable.UNIT);
		 if ( text != null ) {     
	    	 
	             g.setPaint(Color.gray);
	             g.setFont(item.getFont());
	             	             	             
	             y += DEFAULT_GRAPHICS.getFontMetrics(item.getFont()).getAscent() / 2;
		 
		      m_font = item.getFont();
		            
		      if (y < DEFAULT_GRAPHICS.getFontMetrics(item.getFont()).getAscent()){
			            y = DEFAULT_GRAPHICS.getFontMetrics(item.getFont()).getAscent();
			      }
			            		      
			      g.drawString(text,x,y);
			 }
			
	}


    /**
     * Convenience method for constructing a rectangle.
     * @param x the x coordinate of the rectangle bounds
     * @param y the y coordinate of the rectangle bounds
     * @param w the width of the rectangle bounds
     * @param h the height of the rectangle bounds
     * @return the rectangle
     */
    public Shape rectangle(double x, double y, double w, double h) {
        // Returns the shared instance, so a caller holding an earlier result sees it change.
        m_rect.setFrame(x,y,w,h);
        return m_rect;
    }
    

    /**
     * Parse string to initialize text dimensions. Looks for delimiters and
     * applies length restrictions to properly set up this renderer to draw text.
     * @param item the item to grab text for.
     * @param text the text to measure
     * @param size the new size of the text that will be drawn
     * @return returns the delimeted text
     */
    private String computeTextDimensions(VisualItem item, String text, double size)
    {
    	// Each line wider than 30 pixels is abbreviated to fit and counted as 30 pixels wide.
    	int lineWidth = 0,
    	maxTextWidth = 30;
    	
        if ( maxTextWidth < 1 )
        {
            return "";
        }
                
        m_font = item.getFont();
        
        if ( size != 1.0 )
        {
            // A size of 1.0 keeps the item's font; any other size scales its point size, for
            // example 1.5 on a 10-point font gives 15.
            m_font = FontLib.getFont( m_font.getName(), m_font.getStyle(), size * m_font.getSize() );
        }
        FontMetrics fm = DEFAULT_GRAPHICS.getFontMetrics(m_font);
        
        // result stays null while no line needs cutting, and in that case the original text is
        // returned unchanged.
        StringBuffer result = null; 
        lineWidth = 0;
        int nlines = 1;
        int start = 0, 
            end = text.indexOf(m_delim);        
        m_textDim.width = 0;        
        
        //look for delimiters and wrap text if needed
        String line;            
        // Every line is cut to maxTextWidth; the result buffer is created only at the first line
        // that has to be cut.
        while ( end >= 0 )
        {   line = text.substring(start,end);
            lineWidth = fm.stringWidth(line);
            if(maxTextWidth > -1 && lineWidth > maxTextWidth)
            {
                if ( result == null )
                	result = new StringBuffer(text.substring(0,start));
                result.append(StringLib.abbreviate(line, fm, maxTextWidth));
                result.append(m_delim);
                lineWidth = maxTextWidth;
            }
            else
            {
                if ( result != null )
                	result.append(line).append(m_delim);
            }
            
            // m_textDim.width ends as the width of the widest line, at most 30.
            m_textDim.width = Math.max(m_textDim.width, lineWidth);
            
            start = end+1;
            end = text.indexOf(m_delim, start);
            
            // nlines is the delimiter count plus one, for example "a\nb" gives 2.
            nlines++;
        }
        
        // The text after the last delimiter, or all of it when there is none, gets the same check
        // but no trailing delimiter.
        line = text.substring(start);
        lineWidth = fm.stringWidth(line);
        
        if(maxTextWidth > -1 && lineWidth > maxTextWidth)
		{
		   if ( result == null )
		   	result = new StringBuffer(text.substring(0,start));
		   result.append(StringLib.abbreviate(line, fm, maxTextWidth));
		   lineWidth = maxTextWidth;
		}
        
        else{
        if ( result != null )
        	result.append(line);
        }
        
        m_textDim.width = Math.max(m_textDim.width, lineWidth);
        // The height is one font line per line of text.
        m_textDim.height = fm.getHeight()*nlines;                
        
        return ( result == null ? text : result.toString() );
    }

    /**
     * Takes effect at the next render; this method does not trigger a repaint.
     */
    public void setExpanded(boolean expanded) {
		m_expanded = expanded;
	}
    

}
