/*
 * Lets the user drag the bottom edge of a component to change its height. Hovering within 4 px of
 * the bottom shows a south-resize cursor and a darker border; pressing with that cursor arms the
 * drag. Dragging then sets the height to the mouse y, keeps the width, and revalidates the set
 * parent container, or else validates the component's own parent.
 */
package midevia.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;

public class Resizeable extends MouseAdapter implements MouseMotionListener {
	private final static int vertical_margin = 4;

	/**
	 * -1 means no resize is armed; fix_pt_x is only ever set to -1.
	 */
	int fix_pt_x = -1;
	int fix_pt_y = -1;
	JComponent mResizeable;
	JComponent mParent;

	public Resizeable(JComponent c) {
		mResizeable = c;
		c.addMouseListener(this);
		c.addMouseMotionListener(this);
	}

	public void setParentContainer(JComponent pc) {
		mParent = pc;
	}

	@Override
	public void mouseEntered(MouseEvent me) {
		setCursorType(me.getPoint());
	}

	protected void setCursorType(Point p) {
		// For a height of 100, y from 96 upward counts as the bottom edge.
		boolean s = (p.y + vertical_margin >= mResizeable.getHeight());
		if (s) {
			mResizeable.setCursor(Cursor
					.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			mResizeable.setBorder(new LineBorder(Color.GRAY, 2));
		} else {
			mResizeable.setCursor(Cursor.getDefaultCursor());
			mResizeable.setBorder(new LineBorder(Color.LIGHT_GRAY, 2));
		}
	}

	@Override
	public void mouseExited(MouseEvent me) {
		mResizeable.setBorder(new LineBorder(Color.LIGHT_GRAY, 2));
	}

	@Override
	public void mousePressed(MouseEvent me) {
		Cursor c = mResizeable.getCursor();
		Point loc = mResizeable.getLocation();
		if (mResizeable.getParent() != null)
			mResizeable.getParent().repaint();
		// The drag is armed only if setCursorType last chose the south-resize cursor.
		if (c.equals(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR))) {
			fix_pt_x = -1;
			fix_pt_y = loc.y;
		}
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		fix_pt_x = -1;
		fix_pt_y = -1;
		mResizeable.setBorder(new LineBorder(Color.LIGHT_GRAY, 2));
	}

	@Override
	public void mouseMoved(MouseEvent me) {
		setCursorType(me.getPoint());
	}

	@Override
	public void mouseDragged(MouseEvent me) {
		Point p = me.getPoint();
		int width = mResizeable.getWidth();
		// The event point is relative to the component, so its y is the new height directly:
		// dragging to y 150 gives height 150. Unarmed, the height stays as it is.
		int height = fix_pt_y == -1 ? mResizeable.getHeight() : p.y;

		// Both sides are kept at least 1 px, so dragging above the top gives height 1.
		mResizeable.setSize(new Dimension((width > 1) ? width : 1, (height > 1) ? height : 1));
		// Setting the preferred size keeps the new height when the layout manager runs again.
		mResizeable.setPreferredSize(mResizeable.getSize());
		mResizeable.setBorder(new LineBorder(Color.gray, 2));

		if (mParent != null) {
			mParent.revalidate();
			mParent.repaint();

		} else {
			// Without a set parent container the component is expected to have a Swing parent.
			mResizeable.getParent().validate();
			mResizeable.getParent().repaint();
		}
		mResizeable.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
	}
}
