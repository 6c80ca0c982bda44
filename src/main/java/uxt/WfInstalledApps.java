package uxt;

import java.util.ArrayList;

/**
 * Package names of installed apps, as written into a UXT file.
 */
public class WfInstalledApps
{
	private final ArrayList<String> mApps;

	public static WfInstalledApps Create(ArrayList<String> apps)
	{
		return new WfInstalledApps(apps);
	}

	private WfInstalledApps(ArrayList<String> apps)
	{
		mApps = new ArrayList<String>(apps);
	}

	public ArrayList<String> GetInstalledAppList()
	{
		return mApps;
	}

	public int Size()
	{
		return mApps.size();
	}
}
