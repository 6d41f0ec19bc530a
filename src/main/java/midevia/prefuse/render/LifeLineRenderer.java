package midevia.prefuse.render;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import prefuse.render.AbstractShapeRenderer;
import prefuse.visual.VisualItem;

public class LifeLineRenderer extends AbstractShapeRenderer {
	public LifeLineRenderer(String descriptionField, String maxXField) {
	}
	public void setHeightEncoding(boolean heightEncoding) {
	}
	protected Shape getRawShape(VisualItem item) {
		return new Rectangle2D.Double();
	}
}
