/*
 * Sets the component's tooltip to an HTML summary of an activity when the mouse enters an activity
 * node, and clears it on exit, while other items leave the tooltip as it is.
 */
package at.ac.tuwien.cs.timeview.ui.control;

import at.ac.tuwien.cs.timeview.model.Activity;
import at.ac.tuwien.cs.timeview.ui.ActivityNode;

import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JComponent;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.time.DurationFormatUtils;

import prefuse.controls.ControlAdapter;
import prefuse.visual.VisualItem;

/**
 * Shows the name, dates and durations of the activity under the mouse as the display's tooltip.
 * Absent dates and durations are left out.
 */
public class TooltipCreator extends ControlAdapter {

	@Override
	public void itemEntered(VisualItem item, MouseEvent e) {
		// The cast relies on the event's source being a Swing component, as a prefuse display is.
		if (item instanceof ActivityNode) {
			((JComponent) e.getComponent()).setToolTipText(createText(((ActivityNode) item).getActivity()));
		}
	}

	@Override
	public void itemExited(VisualItem item, MouseEvent e) {
		// Setting null removes the tooltip, so it does not stay after the mouse leaves the node.
		if (item instanceof ActivityNode) {
			((JComponent) e.getComponent()).setToolTipText(null);
		}
	}

	private String createText(Activity activity) {
		StringBuilder sb = new StringBuilder("<html><b>");
		// The name is escaped because the text is rendered as HTML, so a name such as a<b shows as
		// written instead of opening a tag.
		sb.append(StringEscapeUtils.escapeHtml(activity.getName())).append("</b>");
		if (activity.hasEarliestStart()) {
			appendDate(sb, "Earliest start", activity.getEarliestStart());
		}
		if (activity.hasLatestStart()) {
			appendDate(sb, "Latest start", activity.getLatestStart());
		}
		if (activity.hasEarliestEnd()) {
			appendDate(sb, "Earliest end", activity.getEarliestEnd());
		}
		if (activity.hasLatestEnd()) {
			appendDate(sb, "Latest end", activity.getLatestEnd());
		}
		appendDuration(sb, "Minimum duration", activity.getMinimumDuration());
		appendDuration(sb, "Maximum duration", activity.getMaximumDuration());
		return sb.append("</html>").toString();
	}

	private void appendDate(StringBuilder sb, String label, Date date) {
		// DateFormat.getInstance formats in the default locale's short date and time style.
		sb.append("<br>").append(label).append(": ").append(DateFormat.getInstance().format(date));
	}

	/**
	 * Durations of zero or less count as absent.
	 */
	private void appendDuration(StringBuilder sb, String label, long duration) {
		if (duration > 0) {
			// Leading and trailing zero units are dropped, so 5400000 ms reads as 1 hour 30
			// minutes.
			sb.append("<br>").append(label).append(": ")
					.append(DurationFormatUtils.formatDurationWords(duration, true, true));
		}
	}
}
