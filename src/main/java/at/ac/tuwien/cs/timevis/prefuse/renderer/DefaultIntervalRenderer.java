package at.ac.tuwien.cs.timevis.prefuse.renderer;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import prefuse.render.AbstractShapeRenderer;
import prefuse.visual.VisualItem;

public class DefaultIntervalRenderer extends AbstractShapeRenderer {
	public DefaultIntervalRenderer(String textField, String intervalField) {
	}
	protected Shape getRawShape(VisualItem item) {
		return new Rectangle2D.Double();
	}
	protected void renderBackground(Graphics2D g, VisualItem item) {
	}
	protected void renderText(Graphics2D g, VisualItem item, int x) {
	}
}
