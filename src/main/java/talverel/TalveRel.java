/*
 * Starts the application: main configures log4j and the look and feel, then on the Swing event
 * thread creates the single instance. That instance shows the frame and queues a silent reload of
 * the last opened file. openFile reads a semicolon-delimited table and passes it to the frame; on
 * failure it either shows a dialog or only logs. Uncaught exceptions on the event thread are
 * logged as errors.
 */
package talverel;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

import prefuse.data.Table;
import prefuse.data.io.DelimitedTextTableReader;

public class TalveRel implements Thread.UncaughtExceptionHandler
{
	private static final Logger log = Logger.getLogger(TalveRel.class);
    private static TalveRel instance;
    private final MideViaFrame frame;


	private TalveRel()
    {
        // The constructor runs inside invokeLater, so this handler is set on the event dispatch
        // thread.
        Thread.currentThread().setUncaughtExceptionHandler(this);
        // Assigned before the frame is built, so during construction getFrame still returns null.
        instance = this;
        frame = new MideViaFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        // Deferred so loading starts after the frame is shown; passing false means a missing or
        // unreadable file at startup is only logged.
        SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				openFile(new File(new Prefs().getLastOpenFile()), false);
			}
		});
    }
    
    public static void main(String[] args)
    {
        initLogging();
        initLnf();
        SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run()
			{
				new TalveRel();
			}
		});
    }
    
    public static TalveRel getInstance()
    {
        return instance;
    }
    
    public MideViaFrame getFrame()
    {
        return frame;
    }

	/**
	 * Catches any Exception, including read failures and the ParseException from setModel.
	 */
	public void openFile(File file, boolean reportError)
	{
		Table t = null;
		try {
			DelimitedTextTableReader dttr = new DelimitedTextTableReader(";");
			t = dttr.readTable(file);
			
	        frame.setModel(t, file.getName());

		} catch (Exception e) {
			if (reportError)
			{
				reportError(e);
			} else {
				log.info("failed to load file.", e);
			}
		}
	}

	private void reportError(Throwable e)
	{
		log.info("reporting error", e);
		JOptionPane.showMessageDialog(getFrame(), 
				new StringBuilder("Error while loading File.\n")
				.append(e.getClass()).append(":\n")
				.append(e.getMessage()).append(".")
				.toString());
	}
    
    public static void initLnf()
    {
        // These properties are read when Swing starts up, so they must be set before any component
        // is created.
        System.setProperty("apple.laf.useScreenMenuBar", "true");
        System.setProperty("apple.awt.showGrowBox", "false");
        System.setProperty("apple.awt.brushMetalLook", "false");
        System.setProperty("apple.awt.brushMetalRounded", "true");
        System.setProperty("apple.awt.brushMetalRounded", "true");
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            log.warn("could not set lnf", e);
        }
    }
    
    public static void initLogging()
    {
        // The relative path is resolved against the working directory.
        DOMConfigurator.configure("logging.xml");
    }

	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		log.error(e.getMessage(), e);
	}
	
}
