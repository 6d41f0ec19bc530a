package midevia.prefuse.render;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import prefuse.render.AbstractShapeRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * Writes a text label centred in its box, which runs from the item's x to the maxx field and from
 * the item's y (the upper edge) down to the miny field. Labels that do not fit are not drawn.
 */
public class TextLabelRenderer extends AbstractShapeRenderer {
	
	protected Rectangle2D bounds = new Rectangle2D.Double();
	private String textField;
	private String maxXField;
	private String minYField;
	
	public TextLabelRenderer(String textField, String maxXField, String minYField) {
		this.textField = textField;
		this.maxXField = maxXField;
		this.minYField = minYField;
	}

	@Override
	public void render(Graphics2D g, VisualItem item) {
		drawCentredText(g, item, item.getString(textField), getShape(item).getBounds2D());
	}

	/**
	 * Writes the text centred in the box in the item's font and text colour, or nothing if it is
	 * wider or taller than the box.
	 */
	static void drawCentredText(Graphics2D g, VisualItem item, String text, Rectangle2D box) {
		// Null and empty texts draw nothing.
		if (text == null || text.length() == 0) {
			return;
		}
		FontMetrics fm = DEFAULT_GRAPHICS.getFontMetrics(item.getFont());
		int textWidth = fm.stringWidth(text);
		// Only the ascent is checked against the height, so descenders may reach below a tight
		// box.
		if (textWidth > box.getWidth() || fm.getAscent() > box.getHeight()) {
			return;
		}
		// Example: box x 10, width 100, text 40 wide gives x 40.
		double x = box.getX() + (box.getWidth() - textWidth) / 2;
		// Example: box y 100, height 20, ascent 12, descent 3 gives baseline 114.5.
		double y = box.getY() + (box.getHeight() + fm.getAscent() - fm.getDescent()) / 2;
		g.setPaint(ColorLib.getColor(item.getTextColor()));
		g.setFont(item.getFont());
		g.drawString(text, (float) x, (float) y);
	}

	@Override
	protected Shape getRawShape(VisualItem item) {
		double startX = item.getX();
		double endX = item.getDouble(maxXField);
		// VisuAxisLabelLayout puts the upper value at y and the lower one at miny; the y axis
		// points down, so y is the upper edge.
		double y = item.getY();
		double minY = item.getDouble(minYField);
		// The height is minY - y, so a miny above y gives a negative height and the label is then
		// not drawn.
		bounds.setFrame(startX, y, endX - startX, minY - y);
		return bounds;
	}
}
