/*
 * Starts the application and loads project files into the main frame. main configures log4j and
 * the look and feel, then constructs the singleton on the event thread. The constructor shows the
 * frame and queues a silent reopen of the remembered path. openFile reads a file through
 * MSProjectReader, either fresh or into the current model, runs ActivityProcessor, and hands the
 * result to the frame; failures are shown in a dialog or logged.
 */
package at.ac.tuwien.cs.timeview;

import at.ac.tuwien.cs.timeview.io.MSProjectReader;
import at.ac.tuwien.cs.timeview.model.ActivityGraph;
import at.ac.tuwien.cs.timeview.model.ActivityProcessor;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class TimeViewer implements Thread.UncaughtExceptionHandler {
	
	private static final Logger log = Logger.getLogger(TimeViewer.class);

	/**
	 * Assigned in the constructor, so it stays null until main's queued Runnable has run.
	 */
	private static TimeViewer instance;
	private final TimeViewFrame frame;

	private TimeViewer() {
		// The constructor runs inside invokeLater, so this handler covers the event dispatch
		// thread.
		Thread.currentThread().setUncaughtExceptionHandler(this);
		instance = this;

		frame = new TimeViewFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		
		// open the last opened file in the EDT
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// reportError is false, so a path that cannot be opened at startup is only logged
				// and no dialog appears.
				openFile(new File(new Prefs().getLastOpenFile()), false, false, false);
			}
		});
	}

	/**
	 * The public three-argument form always reports failures in a dialog.
	 */
	public void openFile(final File file, final boolean randomize, boolean insert) {
		openFile(file, randomize, insert, true);
	}
	/**
	 * runs in the current thread!
	 * @param file
	 * @param randomize
	 * @param insert
	 * @param reportError show an error dialog if file could not be opened
	 */
	public void openFile(final File file, final boolean randomize, boolean insert, boolean reportError) {
		// reuse the current model only when inserting
		ActivityGraph model = insert ? getFrame().getModel() : null;
		// The offset is the current node count. For example, inserting into a model with 12 nodes
		// passes 12 to process, while a fresh open passes 0.
		int nextActivity = 0;
		if(model!=null) {
			// offset by the number of activities already in the model
			nextActivity = model.getNodeCount();
		}
		try {
			model = new MSProjectReader().readFile(file, model);
			ActivityProcessor ap = new ActivityProcessor(model, randomize);
			ap.process(nextActivity);
			// Reached only if reading and processing both succeed; otherwise the frame keeps its
			// previous model.
			getFrame().setModel(model);
		} catch (Exception e) {
			if (reportError) {
				reportError(e);
			} else {
				log.info("failed to load file.", e);
			}
		}
	}
	
	private void reportError(Throwable e) {
		log.info("reporting error", e);
		JOptionPane.showMessageDialog(getFrame(), "Error while loading File.\n"
				+ e.getClass() + ":\n" + e.getMessage() + ".");
	}

	public static TimeViewer getInstance() {
		return instance;
	}

	public TimeViewFrame getFrame() {
		return frame;
	}

	/**
	 * Logging and look-and-feel are set before any Swing component is created, and the window is
	 * then built on the event thread.
	 */
	public static void main(String[] args) {
		initLogging();
		initLnf();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new TimeViewer();
			}
		});
	}

	public static void initLogging() {
		DOMConfigurator.configure("logging.xml");
	}
	
	public static void initLnf() {
		// These properties take effect only if they are set before the first frame is created.
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		System.setProperty("apple.awt.showGrowBox", "false");
		System.setProperty("apple.awt.brushMetalLook", "false");
		System.setProperty("apple.awt.brushMetalRounded", "true");
		System.setProperty("apple.awt.brushMetalRounded", "true");
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			log.warn("could not set lnf", e);
		}
	}

	public void uncaughtException(Thread t, Throwable e) {
		log.error(e.getMessage(), e);
	}

}
