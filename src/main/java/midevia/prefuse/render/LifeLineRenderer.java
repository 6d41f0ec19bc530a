package midevia.prefuse.render;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import prefuse.Display;
import prefuse.render.AbstractShapeRenderer;
import prefuse.visual.VisualItem;

/**
 * Draws a life line as a bar in its fill colour, from the item's x to its maxx field, with the
 * description written inside where it fits. Colour-coded, the bar spans the display's height;
 * height-coded, it runs from the item's y down to the display's bottom.
 */
public class LifeLineRenderer extends AbstractShapeRenderer {
	
	/**
	 * One rectangle is reused for every item, so a returned shape is only valid until the next
	 * getRawShape call.
	 */
	protected Rectangle2D bounds = new Rectangle2D.Double();
	private String descriptionField;
	private String maxXField;
	private boolean heightEncoding = false;
	
	public LifeLineRenderer(String descriptionField, String maxXField) {
		this.descriptionField = descriptionField;
		this.maxXField = maxXField;
		// Fill only; the bar gets no outline.
		setRenderType(RENDER_TYPE_FILL);
	}

	public void setHeightEncoding(boolean heightEncoding) {
		this.heightEncoding = heightEncoding;
	}

	@Override
	public void render(Graphics2D g, VisualItem item) {
		Shape shape = getShape(item);
		drawShape(g, item, shape);
		// The description is skipped when it does not fit inside the bar.
		TextLabelRenderer.drawCentredText(g, item, item.getString(descriptionField), shape.getBounds2D());
	}

	@Override
	protected Shape getRawShape(VisualItem item) {
		double startX = item.getX();
		double endX = item.getDouble(maxXField);
		// The top and bottom of the display in item coordinates, as the layouts use them.
		Display display = item.getVisualization().getDisplay(0);
		double top = display.getDisplayY();
		double bottom = top + display.getHeight();
		double y = heightEncoding ? item.getY() : top;
		// With no usable y, such as an unset NaN, a height-coded bar falls back to the full
		// height.
		if (Double.isNaN(y) || Double.isInfinite(y)) {
			y = top;
		}
		bounds.setFrame(startX, y, endX - startX, bottom - y);
		return bounds;
	}
}
