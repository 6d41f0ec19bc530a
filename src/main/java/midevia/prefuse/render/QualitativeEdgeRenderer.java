package midevia.prefuse.render;

import java.awt.Graphics2D;
import java.awt.Shape;

import prefuse.Constants;
import prefuse.render.EdgeRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * Draws an edge of the coloured graph as a straight line in the edge's fill colour, which holds
 * the value band colour of the source point. The line is 3 pixels wide, so the colour still shows
 * beside the thin grey line of the plain graph, which is drawn over it in the hybrid view.
 */
public class QualitativeEdgeRenderer extends EdgeRenderer {

	public QualitativeEdgeRenderer() {
		super(Constants.EDGE_TYPE_LINE, Constants.EDGE_ARROW_NONE);
		// Three pixels wide, so the colour still shows beside the grey line drawn over it.
		setDefaultLineWidth(3);
	}

	@Override
	public void render(Graphics2D g, VisualItem item) {
		Shape shape = getShape(item);
		if (shape != null) {
			// The fill colour, not the stroke colour, holds the band colour, and no arrow head is
			// drawn.
			g.setPaint(ColorLib.getColor(item.getFillColor()));
			g.setStroke(getStroke(item));
			g.draw(shape);
		}
	}
}
