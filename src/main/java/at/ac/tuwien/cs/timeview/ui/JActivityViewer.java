package at.ac.tuwien.cs.timeview.ui;

import at.ac.tuwien.cs.timevis.ui.TimeScaleHeader;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.border.LineBorder;

import prefuse.util.ui.JRangeSlider;

/**
 * This class adds a header (contains the time scale) to the activity diagram. 
 */
public class JActivityViewer extends JPanel {
	
	/** This display is used to render the actual activity diagram. */
	private ActivityDisplay activityDisplay;
	
	/** Used to visualize and control the selected time interval on the time scale. */
	private JRangeSlider rangeSlider;
	
	/** Contains data to visualize the time scale. */
	private TimeScaleHeader timeScaleHeader;

	/**
	 * Creates an activity viewer attached to the default visualization.
	 */
	public JActivityViewer() {
		// Each viewer built this way gets its own new visualization.
		this(new ActivityVisualization());
	}
	
	/**
	 * Creates a new activity viewer which is attached to a given visualization.
	 * 
	 * @param visualization
	 */
	public JActivityViewer(final ActivityVisualization visualization) {
		setLayout(new BorderLayout());
		setBorder(new LineBorder(Color.LIGHT_GRAY));
	
		// create tree display
		
		activityDisplay = new ActivityDisplay(visualization); // create display for the given visualization
		// The scroll bar shares the display's vertical pan model, so scrolling either one moves
		// the other.
		final JScrollBar scrollBar = new JScrollBar();
		scrollBar.setModel(activityDisplay.getVerticalPanModel());
		add(scrollBar, BorderLayout.EAST);
		// create time scale axis header
		
		add(getTimeScaleView(), BorderLayout.NORTH);
		
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(activityDisplay, BorderLayout.CENTER);
		// The slider sits below the diagram while the scroll bar spans the full height, header row
		// included.
		contentPane.add(getRangeSlider(), BorderLayout.SOUTH);
		add(contentPane, BorderLayout.CENTER);

	}

	
	/**
	 * Returns the range slider which is used to visualize and control the selected time interval on the time scale.
	 *
	 * @return the range slider, created on first use
	 */
	public JRangeSlider getRangeSlider() {
		if (rangeSlider == null) {
			// Starts with an empty zero to zero range; callers have to set the real bounds before
			// it is of use.
			rangeSlider = new JRangeSlider(0, 0, 0, 0, JRangeSlider.HORIZONTAL);
			rangeSlider.setThumbColor(Color.ORANGE);
		}
		return rangeSlider;
	}

	public TimeScaleHeader getTimeScaleView() {
		// Created lazily so the constructor and outside callers get the same header instance.
		if (timeScaleHeader  == null) {
			timeScaleHeader = new TimeScaleHeader();
		}
		return timeScaleHeader;
	}
	
	public ActivityDisplay getActivityDisplay() {
		return activityDisplay;
	}
	
}
