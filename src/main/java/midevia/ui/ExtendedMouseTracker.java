/*
 * Draws a mouse-following time cursor over a component: a half-transparent vertical line with the
 * date at that pixel, and optionally the graph's value there. The constructor registers the
 * tracker as the component's motion listener, and mouseMoved stores the x position, repaints and
 * forwards the event to the parent. The paint methods are meant to be called from the component's
 * painting and read the stored x, so they show the last known mouse position.
 */
package midevia.ui;

import at.ac.tuwien.cs.timevis.BasicTimeScale;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Date;

import javax.swing.JComponent;

import midevia.prefuse.model.DataPointGraph;

public class ExtendedMouseTracker extends MouseMotionAdapter {

	/**
	 * Component-relative x of the last mouse move, 0 until the first move.
	 */
	private int lastX;

	private BasicTimeScale timeScale;

	private JComponent component;

	public ExtendedMouseTracker(JComponent component, BasicTimeScale timeScale) {
		this.timeScale = timeScale;
		this.component = component;
		component.addMouseMotionListener(this);
	}

	public void paintTimeandDataAtPosition(Graphics2D g, DataPointGraph dpg,
			String unit) {
		// Both paint methods do nothing without a time scale or component.
		if (timeScale == null || component == null) {
			return;
		}

		// The value comes from findLastDataPoint for the date under the cursor, with the unit
		// appended after a space.
		String dataText = dpg.findLastDataPoint(new Date(timeScale
				.getDateAtPixel(lastX)))
				+ " " + unit;
		// Double.MIN_VALUE is what findLastDataPoint returns when no point lies before the date.
		if (dataText.equals("4.9E-324 " + unit)) {
			dataText = "NaN";
		}
		String dateText = timeScale.getTimeUnit().getFullFormat().format(
				timeScale.getDateAtPixel(lastX));
		int textWidth = g.getFontMetrics().stringWidth(dateText);
		int dataTextWidth = g.getFontMetrics().stringWidth(dataText);

		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.5f));
		g.setColor(Color.BLACK);
		g.drawLine(lastX, 0, lastX, component.getHeight());
		// Switches back to the opaque Src composite so the labels below are not drawn
		// half-transparent.
		g.setComposite(AlphaComposite.Src);

		g.setColor(Color.GRAY);
		// Shifts the label left by however far it would pass the right edge: width 500, x 480 and
		// text width 60 give a shift of 40, so the text starts at 441. The baseline sits one
		// descent above the bottom edge.
		g.drawString(dateText, lastX + 1 - Math.max(0, lastX + textWidth
				- component.getWidth()), component.getHeight()
				- g.getFontMetrics().getDescent());
		// The value label sits one ascent above the date label, using the same right-edge shift.
		g.drawString(dataText, lastX + 1 - Math.max(0, lastX + dataTextWidth
				- component.getWidth()), component.getHeight()
				- g.getFontMetrics().getDescent()
				- g.getFontMetrics().getAscent());

	}

	public void paintTimeAtPosition(Graphics2D g) {
		if (timeScale == null || component == null) {
			return;
		}

		String dateText = timeScale.getTimeUnit().getFullFormat().format(
				timeScale.getDateAtPixel(lastX));
		int textWidth = g.getFontMetrics().stringWidth(dateText);

		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.5f));
		g.setColor(Color.BLACK);
		g.drawLine(lastX, 0, lastX, component.getHeight());
		g.setComposite(AlphaComposite.Src);

		g.setColor(Color.GRAY);
		g.drawString(dateText, lastX + 1 - Math.max(0, lastX + textWidth
				- component.getWidth()), component.getHeight()
				- g.getFontMetrics().getDescent());

	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (component != null) {
			lastX = e.getX();
			component.repaint();
			if (component.getParent() != null) {
				// Forwarding lets the parent container react to the same mouse move.
				component.getParent().dispatchEvent(e);
			}
		}
	}

	public BasicTimeScale getTimeScale() {
		return timeScale;
	}

	public void setTimeScale(BasicTimeScale timeScale) {
		this.timeScale = timeScale;
	}

	public JComponent getComponent() {
		return component;
	}

}
