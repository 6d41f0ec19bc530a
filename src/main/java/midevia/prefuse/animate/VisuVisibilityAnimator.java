package midevia.prefuse.animate;

import java.util.Iterator;

import prefuse.action.GroupAction;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * Fade step of an animated switch, run together with a ColorAnimator in an ActionList with a
 * duration. Unlike prefuse's VisibilityAnimator it also reaches items that are invisible now but
 * end visible, so a fade-in may start from hidden items.
 */
public class VisuVisibilityAnimator extends GroupAction {
	
	/**
	 * Items of this group are faded; the ColorAnimator should work on the same group.
	 */
	public VisuVisibilityAnimator(String group) {
		super(group);
	}

	/**
	 * Prepares the colours and hides the faded out items at the end; the steps in between are
	 * left to the ColorAnimator.
	 */
	public void run(double frac) {
		// The first step may come later than frac 0, so every step prepares; that is idempotent.
		setup();
		// Items are hidden only on a step with frac exactly 1.0.
		if (frac == 1.0) {
			finish();
		}
	}

	/**
	 * Items that start invisible and end visible are shown with transparent start colours, and
	 * visible items that end invisible get transparent end colours.
	 */
	private void setup() {
		// m_vis.items(group) would only return the visible items, the predicate reaches all
		Iterator items = m_vis.items(m_group, EndVisiblePredicate.TRUE);
		while (items.hasNext()) {
			VisualItem item = (VisualItem) items.next();
			// Items that are hidden at the start fade in from their own colours at alpha 0.
			if (!item.isStartVisible()) {
				item.setStartFillColor(ColorLib.setAlpha(item.getStartFillColor(), 0));
				item.setStartStrokeColor(ColorLib.setAlpha(item.getStartStrokeColor(), 0));
				item.setStartTextColor(ColorLib.setAlpha(item.getStartTextColor(), 0));
				// The current colours match the transparent start, so the first frame does not
				// show the item at full colour.
				item.setFillColor(item.getStartFillColor());
				item.setStrokeColor(item.getStartStrokeColor());
				item.setTextColor(item.getStartTextColor());
				// Made visible at once, or the renderer would draw nothing while the alpha rises.
				item.setVisible(true);
			}
		}
		items = m_vis.items(m_group, EndVisiblePredicate.FALSE);
		while (items.hasNext()) {
			VisualItem item = (VisualItem) items.next();
			// Items that are already invisible and end invisible keep their colours untouched.
			if (item.isVisible()) {
				item.setEndFillColor(ColorLib.setAlpha(item.getEndFillColor(), 0));
				item.setEndStrokeColor(ColorLib.setAlpha(item.getEndStrokeColor(), 0));
				item.setEndTextColor(ColorLib.setAlpha(item.getEndTextColor(), 0));
			}
		}
	}

	private void finish() {
		Iterator items = m_vis.items(m_group, EndVisiblePredicate.FALSE);
		while (items.hasNext()) {
			VisualItem item = (VisualItem) items.next();
			// Every item that ends invisible is hidden, including any whose fade never ran.
			item.setVisible(false);
		}
	}
}
