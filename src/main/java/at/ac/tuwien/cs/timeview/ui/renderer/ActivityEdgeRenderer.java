package at.ac.tuwien.cs.timeview.ui.renderer;

import at.ac.tuwien.cs.timeview.model.ActivityRelation;
import at.ac.tuwien.cs.timeview.ui.ActivityEdge;
import at.ac.tuwien.cs.timeview.ui.ActivityNode;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import prefuse.render.EdgeRenderer;
import prefuse.visual.VisualItem;

/**
 * Draws the relations between activity nodes in the edge's colour. End-start relations run from
 * the end of the predecessor's bar to the start of the successor's bar, start-start (and any
 * other) relations from start to start, both with an arrow head at the successor. Parent-child
 * relations run from below the parent's start down to the child's row and across to its start.
 * Edges with a hidden node, or drawn before a time scale is set, are left out.
 */
public class ActivityEdgeRenderer extends EdgeRenderer {

	/**
	 * These objects are reused on every call, so a returned shape only holds until the next edge
	 * is drawn.
	 */
	private GeneralPath path = new GeneralPath();
	private Point2D start = new Point2D.Double();
	private Point2D end = new Point2D.Double();

	@Override
	protected Shape getRawShape(VisualItem item) {
		// The renderer's fields serve every edge it draws, so the arrow of the previous edge is
		// cleared first; early returns and parent-child edges then draw no arrow.
		m_curArrow = null;
		ActivityEdge edge = (ActivityEdge) item;
		ActivityNode source = edge.getSourceActivityNode();
		ActivityNode target = edge.getTargetActivityNode();
		if (!source.isVisible() || !target.isVisible() || source.getTimeScale() == null) {
			return null;
		}
		ActivityRelation relation = edge.getRelation();

		if (relation.isParentChildRelation()) {
			path.reset();
			// Starts at the bottom of the parent's bounds, so the line leaves from below the bar
			// at its start x.
			path.moveTo((float) source.getX(), (float) source.getBounds().getMaxY());
			path.lineTo((float) source.getX(), (float) target.getY());
			path.lineTo((float) target.getX(), (float) target.getY());
			return path;
		}

		double startX = relation.isEndStartRelation() ? source.getEndX() : source.getX();
		start.setLocation(startX, source.getY());
		end.setLocation(target.getX(), target.getY());

		// the arrow head points at the successor, and the line stops at its base
		AffineTransform at = getArrowTrans(start, end, getLineWidth(item));
		m_curArrow = at.createTransformedShape(m_arrowHead);
		// In the arrow's own coordinates the tip is at the origin and (0, -m_arrowHeight) is the
		// middle of its base; transforming that point gives where the line stops, so the line does
		// not reach past the tip.
		end.setLocation(0, -m_arrowHeight);
		at.transform(end, end);
		m_line.setLine(start, end);
		return m_line;
	}

	/**
	 * Hits only near the drawn line, as a path would otherwise count its enclosed area.
	 */
	@Override
	public boolean locatePoint(Point2D p, VisualItem item) {
		Shape shape = getShape(item);
		if (shape == null) {
			return false;
		}
		// At least 2 pixels wide, so thin edges can still be hit with the mouse.
		float width = (float) Math.max(2, getLineWidth(item));
		return new BasicStroke(width).createStrokedShape(shape).contains(p)
				|| (m_curArrow != null && m_curArrow.contains(p));
	}
}
