package at.ac.tuwien.cs.timevis.prefuse.renderer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import prefuse.render.AbstractShapeRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * Draws an interval as a bar from the item's x to its interval field, one text line high plus
 * padding and vertically centred on the item's y, with the text field written inside.
 */
public class DefaultIntervalRenderer extends AbstractShapeRenderer {

	/** Space above and below the text line, in pixels. */
	private static final int PADDING = 2;
	/** Space between the bar's left edge and the text, in pixels. */
	private static final int INSET = 3;

	/**
	 * One rectangle is reused for every item, so a returned shape is only valid until the next
	 * getRawShape call.
	 */
	protected Rectangle2D bounds = new Rectangle2D.Double();
	private String textField;
	private String intervalField;

	/**
	 * @param textField the field holding the text to draw
	 * @param intervalField the field holding the x of the bar's right end
	 */
	public DefaultIntervalRenderer(String textField, String intervalField) {
		this.textField = textField;
		this.intervalField = intervalField;
	}

	public void render(Graphics2D g, VisualItem item) {
		renderBackground(g, item);
		// The text starts INSET pixels right of the drawn bar's left edge, taken from the shape
		// rather than the item's x.
		renderText(g, item, (int) getShape(item).getBounds2D().getX() + INSET);
	}

	protected Shape getRawShape(VisualItem item) {
		double x = item.getX();
		// A right end left of x gives an empty bar rather than a negative width.
		double width = Math.max(0, item.getDouble(intervalField) - x);
		// Example: a font 15 pixels high gives a bar 19 high, its top 9.5 above the item's y.
		double height = getFontMetrics(item).getHeight() + 2 * PADDING;
		bounds.setRect(x, item.getY() - height / 2, width, height);
		return bounds;
	}

	/**
	 * Paints the bar in the item's fill and stroke colours, as the render type asks.
	 */
	protected void renderBackground(Graphics2D g, VisualItem item) {
		drawShape(g, item, getShape(item));
	}

	/**
	 * Writes the item's text in its font and text colour, starting at x and vertically centred
	 * on the bar.
	 */
	protected void renderText(Graphics2D g, VisualItem item, int x) {
		// Items without the text field, or with a null text, get the bar only.
		String text = item.canGetString(textField) ? item.getString(textField) : null;
		if (text == null) {
			return;
		}
		FontMetrics fm = getFontMetrics(item);
		double centerY = getShape(item).getBounds2D().getCenterY();
		// Example: centre 50, ascent 12, descent 3 gives baseline 54.5, rounded to 55, so the
		// glyphs sit centred on the bar.
		int y = (int) Math.round(centerY + (fm.getAscent() - fm.getDescent()) / 2.0);
		g.setFont(fm.getFont());
		g.setColor(ColorLib.getColor(item.getTextColor()));
		g.drawString(text, x, y);
	}

	private FontMetrics getFontMetrics(VisualItem item) {
		Font font = item.getFont();
		// Without an item font the default graphics' font is measured, though drawing then uses
		// the returned metrics' font.
		return DEFAULT_GRAPHICS.getFontMetrics(font != null ? font : DEFAULT_GRAPHICS.getFont());
	}
}
