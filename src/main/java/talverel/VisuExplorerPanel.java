/*
 * Stacks a time-scale header above a scrollable column that holds the semantic zoom viewer, a
 * small strut and vertical glue. The constructor sets the viewer's qualitative bands: a green
 * default of 70-105, yellow and red high bands from 105 and 240, and orange and red low bands
 * below 70 and 50, all in mg/dL. setTimeScale gives the viewer the shared scale and gives the
 * header an OffsetTimeScale built over that same scale with -4.
 */
package talverel;

import at.ac.tuwien.cs.timevis.AdvancedTimeScale;
import at.ac.tuwien.cs.timevis.OffsetTimeScale;
import at.ac.tuwien.cs.timevis.ui.TimeScaleHeader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

import prefuse.util.ColorLib;

import midevia.prefuse.DataDisplay;
import midevia.ui.JSemanticZoomComponent;
import midevia.ui.Resizeable;

public class VisuExplorerPanel extends JPanel 
{
	/**
	 * Used only while the constructor lays out rows; gc is reused by incrementing gridy for each
	 * added component.
	 */
	GridBagLayout gridbag = null;
	GridBagConstraints gc = null;
	Component bottomSpaceFiller = null;
	Component spaceFiller = null;
	private final static int strutSize = 3;

    private final JSemanticZoomComponent dataviewer = new JSemanticZoomComponent();

    private final JPanel dataPanel = new JPanel();

    private TimeScaleHeader timeScaleHeader;
    
	public VisuExplorerPanel()
	{
		super();
		setLayout(new BorderLayout());
		setBorder(new LineBorder(Color.LIGHT_GRAY));
		// The header is created here, so setTimeScale can rely on the field being non-null.
		add(getTimeScaleView(), BorderLayout.NORTH);
		dataviewer.getQualitativeAreaManager().setDefaultRange(ColorLib.color(Color.GREEN), "70-105");
		dataviewer.getQualitativeAreaManager().setHighRange(ColorLib.color(Color.YELLOW), 105, "<240");
		dataviewer.getQualitativeAreaManager().setHighRange(ColorLib.color(Color.RED), 240, ">240");
		dataviewer.getQualitativeAreaManager().setLowRange(ColorLib.color(Color.ORANGE), 70, "50-70");
		dataviewer.getQualitativeAreaManager().setLowRange(ColorLib.color(Color.RED), 50, "<50");
		dataviewer.getQualitativeAreaManager().setUnit("mg/dL");
		dataviewer.getQualitativeAreaManager().printAreas();
		dataviewer.setBorder(new LineBorder(Color.LIGHT_GRAY,2));
		
		gridbag = new GridBagLayout();
		gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1;
		gc.gridx = 0;
		// Rows start at gridy 1: the viewer at 1, the strut at 2 and the glue at 3.
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		
		dataPanel.setLayout(gridbag);
		
		bottomSpaceFiller = Box.createVerticalGlue(); 
		spaceFiller = Box.createVerticalStrut(strutSize); 

		gridbag.setConstraints(dataviewer, gc);
		dataPanel.add(dataviewer);
		gc.gridy++;
		gridbag.setConstraints(spaceFiller, gc);
		dataPanel.add(spaceFiller);

		// Only the glue row gets weighty 1, so extra height collects below the viewer instead of
		// stretching it; weighty is reset to 0 afterwards.
		gc.weighty=1;
		gc.gridy++;
		gridbag.setConstraints(bottomSpaceFiller, gc);
		dataPanel.add(bottomSpaceFiller);

		gc.weighty=0;

		JScrollPane myscrollpane = new JScrollPane(dataPanel);
		// No horizontal scrollbar is ever shown, so the column scrolls only vertically.
		myscrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		new Resizeable(dataviewer).setParentContainer(myscrollpane);
		add(myscrollpane, BorderLayout.CENTER);
	}


	/**
	 * @return the timeScaleView
	 */
	public TimeScaleHeader getTimeScaleView()
	{
		if (timeScaleHeader == null)
		{
			timeScaleHeader = new TimeScaleHeader();
		}
		return timeScaleHeader;
	}


	/**
	 * @return the data display
	 */
	public DataDisplay getDataDisplay()
	{
		return dataviewer.getDataDisplay();
	}


	/**
	 * @param timeScale the global timescale
	 */
	public void setTimeScale(AdvancedTimeScale timeScale)
	{
		dataviewer.setTimeScale(timeScale);
		// The offset scale wraps the shared scale, so the header follows every zoom and pan on it.
		OffsetTimeScale offsetTimeScale = new OffsetTimeScale(timeScale, -4);
		timeScaleHeader.setTimeScale(offsetTimeScale);
	}


	public JSemanticZoomComponent getDataViewer()
	{
		return dataviewer;
	}


	public void setAnimation(boolean enabled)
	{
		dataviewer.setAnimation(enabled);
	}
	

}
