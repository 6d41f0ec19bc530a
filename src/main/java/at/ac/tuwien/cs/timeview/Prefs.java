/*
 * Reads and writes the viewer's saved path in the user preferences node at.ac.tuwien.cs/timeview,
 * creating that node on first use if it does not exist yet.
 */
package at.ac.tuwien.cs.timeview;

import java.util.prefs.Preferences;

public class Prefs {

	public Prefs() {
		super();
	}
	
	public Preferences getTimeViewPreferences() {
		Preferences root = Preferences.userRoot();
		Preferences tuwien = root.node("at.ac.tuwien.cs");
		Preferences timeview = tuwien.node("timeview");
		return timeview;
	}
	
	private String get(String key) {
		return getTimeViewPreferences().get(key, null);
	}
	
	private void put(String key, String value) {
		getTimeViewPreferences().put(key, value);
	}
	
	public String getLastOpenFile() {
		// A null here means no value was ever stored, so the working directory is returned
		// instead.
		String dir = get("lastOpenFile");
		if(dir==null) {
			dir = System.getProperty("user.dir");
		}
		return dir;
	}
	
	public void setLastOpenFile(String dir) {
		put("lastOpenFile", dir);
	}
	
}
