/*
 * Lets the user pick a project plan file and hands it to the TimeViewer singleton, which either
 * opens or inserts it, optionally with randomizing, according to the two flags fixed at
 * construction. The chooser starts at the last file remembered in Prefs and lists directories plus
 * the files the project reader accepts. On approval it stores the new path before delegating.
 */
package at.ac.tuwien.cs.timeview.actions;

import at.ac.tuwien.cs.timeview.Prefs;
import at.ac.tuwien.cs.timeview.TimeViewer;
import at.ac.tuwien.cs.timeview.io.MSProjectReader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

/**
 * Open an MS Projekt File and show the TimeViewer.
 * 
 */
@SuppressWarnings("serial")
public class OpenAction extends AbstractAction {
    private boolean randomize;
    private boolean insert;

    public OpenAction(boolean randomize, boolean insert) {
        this.randomize = randomize;
        this.insert = insert;
        // Example: insert=true with randomize=false gives "Insert...", and insert=false with
        // randomize=true gives "Open with Randomizer...".
        putValue(Action.NAME,(insert ? "Insert" : "Open")+(randomize?" with Randomizer...":"..."));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
        	(insert ? KeyEvent.VK_I : KeyEvent.VK_O),
        	(Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
    	    | (randomize ? KeyEvent.SHIFT_DOWN_MASK : 0)
            | 0)));
    }


    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        Prefs prefs = new Prefs();
        JFileChooser chooser = new JFileChooser(prefs.getLastOpenFile());
        chooser.setDialogTitle((insert?"Insert":"Open")+(randomize?" with Randomizer":""));
        chooser.setFileFilter(new TimeViewFileFilter(true));
        int returnVal = chooser.showOpenDialog(TimeViewer.getInstance().getFrame());
        // Cancelling or closing the dialog leaves both the remembered path and the view untouched.
        if(returnVal == JFileChooser.APPROVE_OPTION) {
           File file = chooser.getSelectedFile();
           prefs.setLastOpenFile( file.getAbsolutePath() );
           TimeViewer.getInstance().openFile(file,randomize,insert);
        }
    }
    
    static class TimeViewFileFilter extends FileFilter {
        public TimeViewFileFilter(boolean asbru) {
            // nothing yet...
        }
    	public boolean accept(File file) {
    		// Directories are always accepted so the user can still navigate; a plain file passes
    		// only with a .mpx or .mpp suffix, matched case-sensitively.
    		if (file.isDirectory())
    			return true;
    		else 
    			return MSProjectReader.canRead(file);
    	}
    	public String getDescription() {
    	    return "TimeView Files";
    	}
    }
}
