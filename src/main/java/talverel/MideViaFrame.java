/*
 * Builds the main window: a menu bar, a vertical toolbar of shared actions and a lazily created
 * explorer panel, with the zoom, pan and fit actions tied to one time scale and to the panel's
 * data display. Menu choices all go through one actionPerformed handler, which matches on item
 * text to toggle animation or switch between line and step rendering. setModel turns table rows
 * into a chain of connected data points, hands the chain to the viewer and resets the shared scale
 * to the span from the first row to the last.
 */
package talverel;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import prefuse.data.Table;

import talverel.actions.AbstractDisplayAction;
import talverel.actions.Actions;
import talverel.actions.PanAction;
import talverel.actions.ZoomAction;

import midevia.prefuse.model.DataPoint;
import midevia.prefuse.model.DataPointGraph;

public class MideViaFrame extends JFrame implements ActionListener
{
	private static final long serialVersionUID = -1786000142797545734L;
    
	private static final String FRAME_TITLE = "TalveRel";
    /**
     * The single time scale shared by the viewer, the panel header and the four zoom and pan
     * actions, so moving it moves them all; setModel resets its interval.
     */
    private final AdvancedTimeScale fullScale = new AdvancedTimeScale();
    private JToolBar toolBar;
	/**
	 * These labels double as the keys actionPerformed compares against, so changing a label's text
	 * here also changes which branch handles it.
	 */
	private final String menuAnimationString = "Animation enabled";
	private final String linearInterpolationString = "Linear Interpolation";
	private final String stepChartString = "Step Chart";
	/**
	 * Held as a field so actionPerformed can read its state directly rather than through the event
	 * source.
	 */
	JCheckBoxMenuItem cbmi = new JCheckBoxMenuItem	(menuAnimationString);
    
    /**
     * the semantic zoom view
     */
    private VisuExplorerPanel midgaardView;
    
    public MideViaFrame()
    {
        setTitle(FRAME_TITLE);
        setJMenuBar(createMenuBar());
        add(getSemanticZoomView(), BorderLayout.CENTER);
        add(getToolbar(), BorderLayout.WEST);
        // Must come after getSemanticZoomView has created the panel, whose constructor builds the
        // header that setTimeScale also updates.
        getSemanticZoomView().setTimeScale(fullScale);
        ((ZoomAction) Actions.getAction("zoomIn")).setTimeScale(fullScale);
        ((ZoomAction) Actions.getAction("zoomOut")).setTimeScale(fullScale);
        ((PanAction) Actions.getAction("panLeft")).setTimeScale(fullScale);
        ((PanAction) Actions.getAction("panRight")).setTimeScale(fullScale);
        ((AbstractDisplayAction) Actions.getAction("fitToScreen")).setDisplay(getSemanticZoomView().getDataDisplay());
    }


    private JMenuBar createMenuBar()
    {
        JMenuBar bar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        fileMenu.add(Actions.getAction("open"));
		JMenu optionsMenu = createOptionsMenu();
        bar.add(fileMenu);
    	bar.add(optionsMenu);
        return bar;
    }


	/**
	 * The two radio items share a ButtonGroup, so only one rendering mode is selected at a time;
	 * linear interpolation and animation start selected. Every item reports to this frame's
	 * actionPerformed.
	 */
	protected JMenu createOptionsMenu()
	{
		JMenu optionsMenu = new JMenu("Options");
		JMenu submenu = new JMenu("Visualization");
		submenu.setMnemonic(KeyEvent.VK_V);

		ButtonGroup group = new ButtonGroup();
		JMenuItem linIntMenuItem = new JRadioButtonMenuItem(linearInterpolationString);
		linIntMenuItem.setSelected(true);
		linIntMenuItem.addActionListener(this);
		JMenuItem stepChartMenuItem = new JRadioButtonMenuItem(stepChartString);
		stepChartMenuItem.addActionListener(this);

		group.add(stepChartMenuItem);
		group.add(linIntMenuItem);
		submenu.add(linIntMenuItem);
		submenu.add(stepChartMenuItem);
		optionsMenu.add(submenu);
		
		optionsMenu.addSeparator();
		
		cbmi.setSelected(true);
		cbmi.addActionListener(this);
		optionsMenu.add(cbmi);
		return optionsMenu;
	}
	
	/*
	 * Handler for menu items;
	 */
	public void actionPerformed(ActionEvent e)
	{
		// The cast relies on this handler being registered only on menu items, which
		// createOptionsMenu does.
		JMenuItem source = (JMenuItem) (e.getSource());
		if (source.getText().equals(menuAnimationString))
		{
			// Swing toggles the checkbox before firing the action, so this is already the new
			// state.
			boolean selected = cbmi.getState();
				getSemanticZoomView().setAnimation(selected);
		}  else  if (source.getText().equals(linearInterpolationString))
		{
			getSemanticZoomView().getDataViewer().setStepChart(false);
		}  else  if (source.getText().equals(stepChartString))
		{
			getSemanticZoomView().getDataViewer().setStepChart(true);
		}
	}

    /**
     * Get the view panel
     */
    public VisuExplorerPanel getSemanticZoomView()
    {
        // Created once, so the constructor, the action setup and later callers all use the same
        // panel; the preferred size of 400 by 300 is what pack uses.
        if (midgaardView == null)
        {
            midgaardView = new VisuExplorerPanel();
            midgaardView.setPreferredSize(new Dimension(400, 300));
        }
        return midgaardView;
    }


    /**
     * Each row needs a date in column 0 and a time in column 1, joined into "yyyy-MM-dd HH:mm"
     * (for example "2010-03-01" and "08:15" give that minute), and a numeric value in column 3. A
     * row that fails to parse throws before the viewer, title or scale are touched. On an empty
     * table start and end stay 0, so the interval becomes 0 to 0.
     */
    public void setModel(Table model, String file) throws ParseException
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        GregorianCalendar cal_date = new GregorianCalendar();

		long start = 0;
		long end = 0;

		DataPointGraph dataModel = new DataPointGraph();
        DataPoint predecessor = null;
        DataPoint successor = null;

        for (int i = 0; i < model.getRowCount(); i++)
        {
            Date date = dateFormat.parse(model.get(i,0).toString() + " " + model.get(i,1).toString());
            cal_date.setTime(date);
            // addDataPoint returns the new point, which becomes the predecessor for the next row.
            successor = dataModel.addDataPoint(model.getDouble(i,3), cal_date.getTime(), true);
            if (i == 0)
            {
                start = cal_date.getTime().getTime();
            }
			// The end comes from the last row, so the interval spans the whole series.
			if (i == model.getRowCount()-1)
			{
				end = cal_date.getTime().getTime();
			}
            // The first row has no predecessor, so n rows produce n-1 links in row order.
            if (predecessor != null)
            {
                dataModel.connectPoints(predecessor, successor);
            }
            predecessor = successor;
        }
        setTitle(FRAME_TITLE + " - " + file);
        
        getSemanticZoomView().getDataViewer().setModel(dataModel);
		fullScale.changeInterval(start, end);
    }

    /**
     * Built only once; setFloatable(false) keeps it docked on the west side. It holds the same
     * action instances the constructor wired to the time scale and display.
     */
    private JToolBar getToolbar()
    {
        if (toolBar == null)
        {
            toolBar=new JToolBar(SwingConstants.VERTICAL);
            toolBar.setFloatable(false);
            toolBar.add(Actions.getAction("fitToScreen"));
            toolBar.add(Actions.getAction("zoomIn"));
            toolBar.add(Actions.getAction("zoomOut"));
            toolBar.addSeparator();
            toolBar.add(Actions.getAction("panLeft"));
            toolBar.add(Actions.getAction("panRight"));
        }
        return toolBar;
    }
}
