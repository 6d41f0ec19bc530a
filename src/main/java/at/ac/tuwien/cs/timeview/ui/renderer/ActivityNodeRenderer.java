package at.ac.tuwien.cs.timeview.ui.renderer;

import at.ac.tuwien.cs.timeview.ui.ActivityNode;
import at.ac.tuwien.cs.timevis.prefuse.renderer.DefaultIntervalRenderer;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import prefuse.render.ImageFactory;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

public class ActivityNodeRenderer extends DefaultIntervalRenderer {
	private String imageField;
	
	/** Managed ImageFactory instance that resolves images. */
	protected ImageFactory imageFactory = null;
	
	public ActivityNodeRenderer(String textField, String imageField, String intervalField) {
		super(textField, intervalField);
		this.imageField = imageField;
	}
	

	public void render(Graphics2D g, VisualItem item) {
		ActivityNode node = (ActivityNode) item;
		// don't render if no timescale is set
		if(node.getActivityVisualization().getTimeScale() == null)
			return;
		
		// a node away from the matches fades, one on the path to a match is half transparent
		if(node.getHighlight() == ActivityNode.HIGHLIGHT_NONE)
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .2f));
		else if(node.getHighlight() == ActivityNode.HIGHLIGHT_ON_PATH)
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .6f));
		else
			g.setComposite(AlphaComposite.Src);
		
		// render activity background
		if(!node.getActivity().isMilestone())
			super.renderBackground(g, item);
		
		// image and text rendering
		int x = (int) (item.getBounds().getX()+item.getStroke().getLineWidth()+1);
		int y = (int) item.getBounds().getCenterY();
		
		if(node.getActivity().isMilestone()) {
			g.setColor(ColorLib.getColor(node.getMilestoneColor()));
			drawMilestone(g, node);
			// Milestone text starts at the diamond's centre instead of after an image.
			x = (int) node.getBounds().getCenterX();
		} else {
			// render maximum duration
			drawDuration(g, node, node.getActivity().getMaximumDuration(), node.getMaximumDurationColor());
			
			// render minimum duration
			drawDuration(g, node, node.getActivity().getMinimumDuration(), node.getMinimumDurationColor());
			
			// render start/end lines or intervals
			drawCaps(g, node);
			
			// image rendering
			Image image = getImage(item);
			if(image != null) {
				// The image is vertically centred on the row, and the text starts 3 pixels after
				// it.
				g.drawImage(image, x, y - image.getHeight(null)/2, null);
				x += image.getWidth(null) + 3;
			}
		}
		// text rendering
		renderText(g, item, x);
	}
	

	private void drawMilestone(Graphics2D g, ActivityNode node) {
		int x = (int) node.getBounds().getCenterX();
		int y = (int) node.getBounds().getCenterY(); 
		// Half the row height is the diamond's extent, so its tips touch the top and bottom edges.
		int height = (int) node.getBounds().getHeight() / 2;
		Diamond d = new Diamond(x, y, height);
		g.fillPolygon(d);		
	}
	
	
	private void drawDuration(Graphics2D g, ActivityNode node, long duration, int color) {
		// Zero or negative durations draw nothing.
		if(duration > 0) {
			g.setColor(ColorLib.getColor(color));
			g.fill(calcDurationBounds(node, duration));
		}
	}
	
	
	private Rectangle2D calcDurationBounds(ActivityNode node, long duration) {
		// The maximum possible duration fills the whole node, so no centring is needed.
		if(duration == node.getActivity().calcMaxDuration())
			return node.getBounds();
		Rectangle2D r = new Rectangle2D.Double();
		int start = getLatestStart(node);
		int end = getEarliestEnd(node);
		int x = start + (end-start)/2;
		int w = node.getTimeScale().getPixelForDate(
				node.getActivity().getLatestStart().getTime() + duration) - start;
		x = x - w / 2;
		int y = (int) node.getBounds().getY();
		int xStartExceed = (int) (node.getBounds().getX() - x);
		int xEndExceed = (int) (x+w - node.getBounds().getMaxX());
		// The width is the duration's pixel length measured from the latest start, centred between
		// latest start and earliest end. It is shifted back inside the node only when it overflows
		// on exactly one side. Example: start 100, end 140 gives centre 120; w 20 gives x 110;
		// with bounds x 115 the rect moves right by 5 to 115.
		if(xStartExceed > 0  ^  xEndExceed > 0) {
			if(xStartExceed > 0)
				x += xStartExceed;
			else
				x -= xEndExceed;
		}
		r.setRect(x, y, w, node.getBounds().getHeight());
		return r;
	}
	
	
	private void drawCaps(Graphics2D g, ActivityNode node) {
		//set stroke style and color
		g.setStroke(node.getStroke());
		g.setColor(ColorLib.getColor(node.getLineCapColor()));
		int y0 = (int) node.getBounds().getY() - 1;
		int y1 = (int) node.getBounds().getMaxY() ;
		int x0 = (int) node.getBounds().getX();
		int x1, xStart = getLatestStart(node), xEnd = getEarliestEnd(node);
		// render start line or diamond
		if(node.getActivity().hasEarliestStart()) {
			// x1 is assigned on every path that later reads it, including the end branch below.
			x1 = x0;
			g.drawLine(x0, y0, x1, y1); // render vertical line
			if(node.getActivity().hasLatestStart()) {
				// render horizontal intervals
				x0 = x1;
				x1 = xStart;
				g.drawLine(x0, y0, x1, y0); // upper line
				g.drawLine(x0, y1, x1, y1); // bottom line
			}
		} else if(node.getActivity().hasLatestStart()) {
			drawDiamond(g, node, xStart);
		}
		
		if(node.getActivity().hasLatestEnd()) {
			x0 = x1 = (int) node.getBounds().getMaxX();
			g.drawLine(x0, y0, x1, y1); // render vertical line
			if(node.getActivity().hasEarliestEnd()) {
				// render horizontal intervals
				x0 = x1;
				x1 = xEnd;
				// When latest start lies right of earliest end, the two intervals overlap. The end
				// interval lines then move one pixel outward so both stay visible.
				if(xStart > xEnd) {
					y0--; y1++;
				}
				g.drawLine(x0, y0, x1, y0); // upper line
				g.drawLine(x0, y1, x1, y1); // bottom line
			}
		} else if(node.getActivity().hasEarliestEnd()) {
			drawDiamond(g, node, xEnd);
		}
	}
	
	
	private int getEarliestEnd(ActivityNode node) {
		return node.getTimeScale().getPixelForDate(
				node.getActivity().getEarliestEnd().getTime());
	}


	private int getLatestStart(ActivityNode node) {
		return node.getTimeScale().getPixelForDate(
				node.getActivity().getLatestStart().getTime());
	}


	private void drawDiamond(Graphics2D g, ActivityNode node, int x) {
		int extent = 3;
		int y = (int) node.getBounds().getY() - extent - 1;
		Diamond diamond = new Diamond(x, y, extent);
		g.fillPolygon(diamond);
		// The first diamond's lower tip sits one pixel above the top edge, spanning y-7 to y-1 for
		// extent 3. This shift puts the copy's upper tip exactly on the bottom edge.
		diamond.translate(0, (int) node.getBounds().getHeight() + 2*extent + 1);
		g.fillPolygon(diamond);
	}
	
	
	@Override
	protected Shape getRawShape(VisualItem item) {
		Rectangle2D bounds = (Rectangle2D) super.getRawShape(item);
		ActivityNode node = (ActivityNode) item;
		// if milestone, use a square shape centered on the item's x coordinate
		if(node.getActivity().isMilestone()) {
			// A milestone becomes a square with side equal to the row height, centred on the
			// item's x. Example: height 20 at x 100 spans 90 to 110.
			int width = (int) bounds.getHeight();
			int startX = (int) (item.getX() - (width/2));
			bounds.setRect(startX, bounds.getY(), width, bounds.getHeight());
		}
		return bounds;
	}
	
	
	// ------------------------------------------------------------------------
	// Image Methods

	/**
	 * Get the image to use for rendering.
	 * The default implementation asks the method 
	 * {@link #getImageLocation(VisualItem)} for a location String.
	 * If the string is non-null, it is then looked up using a
	 * {@link prefuse.render.ImageFactory}.   
	 * @param item the item to get the image for
	 * @return the image to render
	 */
	protected Image getImage(VisualItem item) {
		String imageLoc = getImageLocation(item);
		return (imageLoc == null 
				? null : getImageFactory().getImage(imageLoc));
	}

	/**
	 * Get the location String for an item's image.
	 * @param item the item to get the image for
	 * @return the image location String
	 */
	protected String getImageLocation(VisualItem item) {
		return (item.canGetString(imageField) ? item.getString(imageField) : null);
	}	

	/**
	 * Get the ImageFactory instance managed by this class.
	 * @return the ImageFactory
	 */
	public ImageFactory getImageFactory() {
		if ( imageFactory == null )
			imageFactory = new ImageFactory();
		return imageFactory;
	}
	// ------------------------------------------------------------------------

	/**
	 * Internal class that represents a Shape to render diamond.
	 */
	static class Diamond extends Polygon {
		/**
		 * Creates a new diamond shape.
		 * @param x x coordinate of the diamond center, passed to Polygon 
		 * @param y y coordinate of the diamond center, passed to Polygon
		 * @param extent  size of the diamond in pixels
		 */
		Diamond(int x, int y, int extent) {
			// Points run bottom, left, top, right around the centre, each extent pixels away.
			addPoint(x, y+extent);
			addPoint(x-extent, y);
			addPoint(x, y-extent);
			addPoint(x+extent, y);
		}
	}

}
