/*
 * Shows an open dialog that starts at the last remembered file, saves the chosen file's absolute
 * path, then gives the file to the application instance to open.
 */
package talverel.actions;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

import talverel.Prefs;
import talverel.TalveRel;

public class OpenAction extends AbstractAction {
	
	public OpenAction() {
		putValue(NAME, "Open...");
		// Pairs O with the platform's menu shortcut modifier, such as Ctrl or Cmd.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, 
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	public void actionPerformed(ActionEvent e) {
		Prefs prefs = new Prefs();
		JFileChooser fileChooser = new JFileChooser(prefs.getLastOpenFile());
		fileChooser.setDialogTitle("Open");
		int returnVal = fileChooser.showOpenDialog(TalveRel.getInstance().getFrame());

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			prefs.setLastOpenFile(file.getAbsolutePath());
		    
		    TalveRel.getInstance().openFile(file, true);
		}
	}
	
}
