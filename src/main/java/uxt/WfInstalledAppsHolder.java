package uxt;

import java.util.ArrayList;

/**
 * A snapshot of the installed packages: user apps and system apps.
 */
public class WfInstalledAppsHolder
{
	private final WfInstalledApps mUserApps;
	private final WfInstalledApps mSystemApps;

	public WfInstalledAppsHolder(ArrayList<String> userApps, ArrayList<String> systemApps)
	{
		mUserApps = (userApps == null) ? null : WfInstalledApps.Create(userApps);
		mSystemApps = (systemApps == null) ? null : WfInstalledApps.Create(systemApps);
	}

	public WfInstalledApps GetUserApps()
	{
		return mUserApps;
	}

	public WfInstalledApps GetSystemApps()
	{
		return mSystemApps;
	}
}
