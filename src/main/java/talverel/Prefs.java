/*
 * Reads and stores the last opened file path under the "midevia" node of the current user's Java
 * preferences, falling back to the working directory when nothing is stored.
 */
package talverel;

import java.util.prefs.Preferences;

public class Prefs
{
	public Prefs()
	{
		super();
	}

	
	public Preferences getMideViaPreferences()
	{
		Preferences root = Preferences.userRoot();
		Preferences mideVia = root.node("midevia");
		return mideVia;
	}
	
	private String get(String key)
	{
		return getMideViaPreferences().get(key, null);
	}
	
	private void put(String key, String value)
	{
		getMideViaPreferences().put(key, value);
	}


	public String getLastOpenFile()
	{
		String dir = get("lastOpenFile");
		if (dir == null)
		{
			dir = System.getProperty("user.dir");
		}
		return dir;
	}


	public void setLastOpenFile(String dir)
	{
		put("lastOpenFile", dir);
	}
}
