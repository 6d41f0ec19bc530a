package midevia.prefuse.render;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import prefuse.render.AbstractShapeRenderer;
import prefuse.visual.VisualItem;

public class TextLabelRenderer extends AbstractShapeRenderer {
	public TextLabelRenderer(String textField, String maxXField, String minYField) {
	}
	protected Shape getRawShape(VisualItem item) {
		return new Rectangle2D.Double();
	}
}
