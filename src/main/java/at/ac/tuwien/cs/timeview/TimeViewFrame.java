/*
 * Builds the main window and connects its views to two shared time scales. A toolbar sits on top
 * and a status bar at the bottom. Between them, a vertical split holds a detail viewer with a tree
 * to its left, and an overview viewer below. The constructor binds fullScale to the overview and
 * detailScale to the detail view, fisheye slider and status bar. A RangeAdapter joining the two
 * scales drives the range controls, named actions and the overview range slider. setModel later
 * loads an ActivityGraph into every view and resets both scales, relying on the adapter the
 * constructor created.
 */
package at.ac.tuwien.cs.timeview;

import at.ac.tuwien.cs.swing.PrefuseTreeModel;
import at.ac.tuwien.cs.timeview.actions.AbstractDisplayAction;
import at.ac.tuwien.cs.timeview.actions.Actions;
import at.ac.tuwien.cs.timeview.model.ActivityGraph;
import at.ac.tuwien.cs.timeview.ui.ActivityVisualization;
import at.ac.tuwien.cs.timeview.ui.JActivityViewer;
import at.ac.tuwien.cs.timevis.AdvancedTimeScale;
import at.ac.tuwien.cs.timevis.FisheyeTimeScale;
import at.ac.tuwien.cs.timevis.RangeAdapter;
import at.ac.tuwien.cs.timevis.actions.MaximizeRangeAction;
import at.ac.tuwien.cs.timevis.actions.RangePanAction;
import at.ac.tuwien.cs.timevis.actions.RangeZoomAction;
import at.ac.tuwien.cs.timevis.actions.ToggleFisheyeAction;
import at.ac.tuwien.cs.timevis.prefuse.control.RangePanControl;
import at.ac.tuwien.cs.timevis.prefuse.control.RangeZoomControl;
import at.ac.tuwien.cs.timevis.ui.FisheyeSlider;
import at.ac.tuwien.cs.timevis.ui.StatusBar;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import prefuse.controls.PanControl;
import prefuse.controls.ZoomControl;
import prefuse.util.ui.JSearchPanel;

public class TimeViewFrame extends JFrame {

	/**
	 * Base title; setModel appends " - " and the model's name.
	 */
	private static final String FRAME_TITLE = "TimeViewer";

	private JActivityViewer detailView;

	private StatusBar statusBar;

	private JTree tree;
	
	private JActivityViewer overView;
	
	/**
	 * Field initializers run before the constructor body, so both scales and both range controls
	 * already exist when getDetailView installs the controls and the constructor wires them.
	 */
	private AdvancedTimeScale fullScale = new AdvancedTimeScale();
	private FisheyeTimeScale detailScale = new FisheyeTimeScale(fullScale);
	private RangeZoomControl rangeZoomControl = new RangeZoomControl();
	private RangePanControl rangePanControl = new RangePanControl();
	private JToolBar toolBar;
	private JSearchPanel searchPanel;
	/**
	 * Stays null until setModel runs, so getModel returns null before the first successful load.
	 */
	private ActivityGraph model;
	private JSlider fisheyeSlider;
	/**
	 * Set once in the constructor; setModel calls maximize on it, so it must exist before any
	 * model is loaded.
	 */
	private RangeAdapter rangeAdapter;

	public TimeViewFrame() {

		this.setTitle(FRAME_TITLE);
		this.setJMenuBar(createMenuBar());

		// This first call to getToolbar also builds the fisheye slider, which is bound to
		// detailScale.
		this.add(getToolbar(), BorderLayout.NORTH);

		JSplitPane splt = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splt.setBorder(null);

		// add the detail view
		splt.setRightComponent(getDetailView());

		// add tree to the left
		JScrollPane scrPn = new JScrollPane(getTree());
		splt.setLeftComponent(scrPn);

		splt.setOneTouchExpandable(true);
		// Gives 20% of any extra width to the tree. The divider at 0 starts the tree collapsed,
		// and the one-touch arrows can reveal it.
		splt.setResizeWeight(0.2);
		splt.setDividerLocation(0);

		// add overview to the bottom
		final JSplitPane spltMain = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		spltMain.setBorder(null);
		spltMain.setBottomComponent(getOverView());
		spltMain.setTopComponent(splt);
		spltMain.setOneTouchExpandable(true);
		// Gives 80% of any extra height to the upper pane holding the tree and detail view.
		spltMain.setResizeWeight(0.8);
		// A location of 1.0 starts with the overview collapsed at the bottom. It is computed from the
		// pane's height, so it is set once the frame has been laid out.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				spltMain.setDividerLocation(1.0);
			}
		});
		this.add(spltMain, BorderLayout.CENTER);

		this.add(getStatusBar(), BorderLayout.SOUTH);

		// wire up the timescales before we wire up the actions
		((ToggleFisheyeAction) Actions.getAction("toggleFisheye")).setTimeScale(detailScale);
		// The overview always shows the full interval on fullScale, while the detail display, its
		// time axis and the status bar follow the fisheye-capable detailScale.
		getOverView().getActivityDisplay().setTimeScale(fullScale);
		getDetailView().getActivityDisplay().setTimeScale(detailScale);
		getDetailView().getTimeScaleView().setTimeScale(detailScale);		
		getOverView().getTimeScaleView().setTimeScale(fullScale);
		getStatusBar().setTimeScale(detailScale);
		
		// Built only after both scales are configured, then handed to every range consumer below
		// so they all move the same visible range.
		rangeAdapter = new RangeAdapter(fullScale, detailScale);
		// wire up the zoom/pan controls
		rangeZoomControl.setTimeScale(rangeAdapter);
		rangePanControl.setRangeModel(rangeAdapter);
		
		// wire up the actions
		((RangeZoomAction) Actions.getAction("zoomIn"))
				.setRangeModel(rangeAdapter);
		((RangeZoomAction) Actions.getAction("zoomOut"))
				.setRangeModel(rangeAdapter);
		((RangePanAction) Actions.getAction("panLeft"))
				.setRangeModel(rangeAdapter);
		((RangePanAction) Actions.getAction("panRight"))
				.setRangeModel(rangeAdapter);
		((MaximizeRangeAction) Actions.getAction("viewAll"))
				.setRangeModel(rangeAdapter);
		// wire up the overview range slider
		getOverView().getRangeSlider().setModel(rangeAdapter);
		// connect the fitToScreen action to the overview display
		((AbstractDisplayAction) Actions.getAction("fitToScreen"))
		.setDisplay(getOverView().getActivityDisplay());
	}

	/**
	 * Menu items are looked up by name in Actions; the constructor configures the zoom, pan, view,
	 * fit and fisheye actions under these same names.
	 */
	private JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.add(Actions.getAction("open"));
		fileMenu.add(Actions.getAction("openRandomize"));
		fileMenu.addSeparator();
		fileMenu.add(Actions.getAction("insert"));
		fileMenu.add(Actions.getAction("insertRandomize"));
		
		bar.add(fileMenu);
		
		JMenu viewMenu = new JMenu("View");
		viewMenu.add(Actions.getAction("zoomIn"));
		viewMenu.add(Actions.getAction("zoomOut"));
		viewMenu.add(Actions.getAction("viewAll"));
		viewMenu.add(Actions.getAction("fitToScreen"));
		viewMenu.add(Actions.getAction("toggleFisheye"));
		viewMenu.addSeparator();
		viewMenu.add(Actions.getAction("panLeft"));
		viewMenu.add(Actions.getAction("panRight"));
		bar.add(viewMenu);
		return bar;
	}


	/**
	 * Starts with JTree's default model until setModel installs a PrefuseTreeModel over the
	 * graph's spanning tree.
	 */
	public JTree getTree() {
		if (tree == null) {
			tree = new JTree();
			
		}
		return tree;
	}

	public StatusBar getStatusBar() {
		if (statusBar == null) {
			statusBar = new StatusBar();
			
		}
		return statusBar;
	}

	/**
	 * The built-in range slider is hidden because range changes here go through rangeZoomControl
	 * and rangePanControl, which come from the field initializers.
	 */
	public JActivityViewer getDetailView() {
		if (detailView == null) {
			detailView = new JActivityViewer();
			// hide the built-in range slider
			detailView.getRangeSlider().setVisible(false);
			// install our custom range controls
			detailView.getActivityDisplay().addControlListener(rangeZoomControl);
			detailView.getActivityDisplay().addControlListener(rangePanControl);
		}
		return detailView;
	}
	
	/**
	 * The prefuse ZoomControl and PanControl move the overview display itself. The visible range
	 * is chosen through its range slider, which the constructor binds to rangeAdapter.
	 */
	public JActivityViewer getOverView() {
		if (overView == null) {
			overView = new JActivityViewer();
			overView.setPreferredSize(new Dimension(100, 100));
			// add zoom/pan control to overview for navigation
			overView.getActivityDisplay().addControlListener(new ZoomControl());
			overView.getActivityDisplay().addControlListener(new PanControl());
		}
		return overView;
	}
	
	/**
	 * Returns the visualization toolbar with zoom, pan and fisheye controls.
	 */
	private JToolBar getToolbar() {
		if (toolBar == null) {
			toolBar = new JToolBar();
			toolBar.setFloatable(false);
			toolBar.add(Actions.getAction("zoomIn"));
			toolBar.add(Actions.getAction("zoomOut"));
			toolBar.add(Actions.getAction("viewAll"));

			toolBar.addSeparator();

			toolBar.add(Actions.getAction("panLeft"));
			toolBar.add(Actions.getAction("panRight"));

			toolBar.addSeparator();

			// put in some space
			toolBar.add(Box.createHorizontalStrut(10));
			toolBar.add(new JLabel("Fisheye"));
			toolBar.add(getFisheyeSlider());
			toolBar.add(Box.createGlue());
		}
		return toolBar;
	}
	
	/**
	 * The listener maps the slider value to a fisheye intensity divided by 10; for example, a
	 * value of 7 gives an intensity of 0.7.
	 */
	private JSlider getFisheyeSlider() {
		if (fisheyeSlider == null) {
			fisheyeSlider = new FisheyeSlider(detailScale);
			// fix to a certain size
			int height = (int) fisheyeSlider.getPreferredSize().getHeight();
			fisheyeSlider.setPreferredSize(new Dimension(150, height));
			fisheyeSlider.setMaximumSize(new Dimension(150, height));
			fisheyeSlider.setMinimumSize(new Dimension(80, height));
			fisheyeSlider.addChangeListener(new ChangeListener() {

				public void stateChanged(ChangeEvent e) {
					detailScale.setFisheyeIntensity(fisheyeSlider
							.getValue() / 10d);
				}
			});
		}
		return fisheyeSlider;
	}

	/**
	 * Searches the "name" field of the ACTIVITY_NODES group in the detail view's visualization. It
	 * is cached until setModel clears the field.
	 */
	private JSearchPanel getSearchPanel() {
		if (searchPanel == null) {
			searchPanel = new JSearchPanel(getDetailView().getActivityDisplay()
					.getVisualization(),
					ActivityVisualization.ACTIVITY_NODES,
					"name", true, true);
			searchPanel.setShowCancel(true);
			searchPanel.setShowResultCount(true);
			searchPanel.setOpaque(false);
		}
		return searchPanel;
	}
	
	/**
	 * Must run after construction, since it uses rangeAdapter. The steps run in order: graph into
	 * tree and views, a fresh search panel, both scale intervals, the range reset, then repaints.
	 */
	public void setModel(ActivityGraph model) {
		this.model = model;
		setTitle(FRAME_TITLE+" - "+model.getName());
		getTree().setModel(new PrefuseTreeModel(model.getSpanningTree()));
		getOverView().getActivityDisplay().getActivityVisualization().setGraph(model);
		getDetailView().getActivityDisplay().getActivityVisualization().setGraph(model);

		// recreate the search panel for the new graph
		getToolbar().remove(getSearchPanel());
		// Clearing the cache forces getSearchPanel to build a panel over the newly set graph. On
		// the first call, the panel removed just above had only just been created and was not yet
		// in the toolbar.
		searchPanel = null;
		getToolbar().add(getSearchPanel());
		
		// The full scale spans the virtual root's real start and end times.
		fullScale.changeInterval(
				model.getVirtualRoot().getRealStart().getTime(),
				model.getVirtualRoot().getRealEnd().getTime()
		);
		// The detail scale copies the dates the full scale ended up with, so both start on the
		// same interval before maximize runs on the adapter.
		detailScale.changeInterval(fullScale.getStartDate(), fullScale.getEndDate());
		rangeAdapter.maximize();
		getDetailView().repaint();
		getOverView().repaint();
	}

	public ActivityGraph getModel() {
		return model;
	}

}
